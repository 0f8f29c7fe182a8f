/*
 * Cuts a byte stream that arrives in arbitrary pieces into framed chunks: put appends the bytes to
 * a CByteCarousel, then loops over frames made of the fixed header, a 4-byte length and that many
 * payload bytes, handing each payload to the listener with the owner. Bytes that do not begin a
 * valid frame are dropped one at a time, and an incomplete frame stays buffered for the next put.
 */
package de.renmevio.nyssr.util.tcp;

import de.renmevio.nyssr.util.bytecarousel.CByteCarousel;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class CStreamInput {
    private final CByteCarousel mByteCarousel;
    private final IInputListener mListener;
    private final byte[] mChunkHeader;
    private final byte[] mHeaderBuffer;
    private final int mMaxChunkLenLen;
    private final Object mOwner;

    public CStreamInput(Object aOwner, byte[] aChunkHeader, int aMaxChunkLenLen, @NotNull IInputListener aListener) {
        mOwner = aOwner;
        mByteCarousel = new CByteCarousel();
        mListener = aListener;
        mChunkHeader = aChunkHeader;
        mMaxChunkLenLen = aMaxChunkLenLen;
        mHeaderBuffer = new byte[mChunkHeader.length];
    }

    public void put(byte[] aBytes) throws IOException {
        put(aBytes, 0, aBytes.length);
    }

    public void put(byte[] aBytes, int aPosition, int aLength) throws IOException {
        mByteCarousel.getOutputStream().write(aBytes, aPosition, aLength);
        InputStream stream = mByteCarousel.getInputStream();
        DataInputStream dis = new DataInputStream(stream);
        while (true) {
            int available = stream.available();
            if (available <= mChunkHeader.length+4) {
                return;
            }
            dis.mark(available);
            int read = dis.read(mHeaderBuffer);
            if (read != mChunkHeader.length) {
                dis.reset();
                return;
            }
            if (!Arrays.equals(mHeaderBuffer, mChunkHeader)) {
                // no chunk header here: skip one byte and resynchronize
                dis.reset();
                dis.readByte();
            } else {
                int len = dis.readInt();
                // A length below zero or above mMaxChunkLenLen marks the match as a false header,
                // so it is skipped like any other byte.
                if (len < 0 || len > mMaxChunkLenLen) {
                    dis.reset();
                    dis.readByte();
                } else {
                    // Example with a 4-byte header and a 10-byte payload: 12 buffered bytes pass
                    // the first check, but only 4 of the 10 remain after the length, so the stream
                    // is rewound and the frame waits; once 6 more bytes arrive, the whole payload
                    // is read.
                    if (mByteCarousel.getAvailableRead() < len) {
                        // chunk not complete yet, wait for more data
                        dis.reset();
                        return;
                    }
                    byte[] bytes = new byte[len];
                    dis.readFully(bytes);
                    mListener.notifyInput(mOwner, bytes);
                }
            }
        }
    }

}
