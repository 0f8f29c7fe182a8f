/*
 * Gzips and un-gzips byte arrays in memory, each inside a CResourceHandler, so the streams are
 * closed and any exception ends in a null return instead of propagating.
 */
package de.renmevio.nyssr.util.files;

import de.renmevio.nyssr.result.CResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class CUtilCompress {
    private CUtilCompress() {

    }

    public static byte[] compress( byte[] aData ) {
        CResourceHandler<byte[]> handler = new CResourceHandler<byte[]>() {
            @Override
            protected byte[] doResourceHandling() throws Exception {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                registerResource(bos);

                GZIPOutputStream gos = new GZIPOutputStream(bos);
                registerResource(gos);

                gos.write(aData);
                // finish writes the remaining compressed data and the gzip trailer into bos;
                // toByteArray runs before the handler closes the streams, so without it the result
                // would be incomplete.
                gos.finish();

                return bos.toByteArray();
            }
        };

        CResult error = handler.run();
        if( error == null ) {
            return handler.getResult();
        }

        return null;
    }

    /**
     * The caller must know aUncompressedLength: readFully throws when the stream holds fewer
     * bytes, which yields null, and it reads no further than the array size when the stream holds
     * more.
     */
    public static byte[] uncompress(byte[] aData, int aUncompressedLength) {
        CResourceHandler<byte[]> handler = new CResourceHandler<byte[]>() {
            @Override
            protected byte[] doResourceHandling() throws Exception {
                ByteArrayInputStream bis = new ByteArrayInputStream( aData );
                registerResource(bis);
                GZIPInputStream gs = new GZIPInputStream(bis);
                registerResource(gs);
                DataInputStream dis = new DataInputStream(gs);
                registerResource(dis);
                byte[] uncompressed = new byte[aUncompressedLength];
                dis.readFully( uncompressed );

                return uncompressed;
            }
        };

        CResult error = handler.run();
        if( error == null ) {
            return handler.getResult();
        }

        return null;
    }
}
