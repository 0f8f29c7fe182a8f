package de.renmevio.nyssr.util.files;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Holds static helpers only; the private constructor prevents instances.
 */
public final class CFileReader {
    private CFileReader() {}

    public static byte[] readAllBytes(File aFile) throws IOException {
        return readAllBytes(aFile.toPath());
    }

    public static byte[] readAllBytes(Path aPath) throws IOException {
        return Files.readAllBytes(aPath);
    }

    /**
     *
     * @param aFc
     * @param aPos
     * @param aLength
     *
     * @return byte-array or null if file is over before
     *
     * @throws IOException
     */
    public static byte[] readByteArrayFully(FileChannel aFc, long aPos, int aLength) throws IOException {
        // A negative aPos reads from the channel's current position. Otherwise the channel is
        // moved there, and the read advances it.
        if (aPos >= 0) {
            aFc.position(aPos);
        }

        int bytesInMemory = 0;
        int bytesLeft = aLength;
        byte[] result = new byte[aLength];
        // A single read may return fewer bytes than asked, so reads repeat until aLength bytes
        // arrive. Reaching end of stream first returns null and drops the partial data. An aLength
        // of 0 returns an empty array without reading.
        while (bytesInMemory < aLength) {
            // Sized to the remaining bytes so the copy never overruns result.
            ByteBuffer bufRead = java.nio.ByteBuffer.allocate(bytesLeft);
            int bytesRead = aFc.read(bufRead);

            if (bytesRead == -1) {
                //no more data
                return null;
            }

            bufRead.rewind();
            bufRead.get(result, bytesInMemory, bytesRead);
            bytesInMemory += bytesRead;
            bytesLeft -= bytesRead;
        }

        return result;
    }

    /**
     * Read {@code aLength} bytes from file-position {@code aPos}, but return only the actually
     * read bytes as an byte-array. If you want to check, if there was an EOS, check for array-length.
     *
     * @param aFc read from here
     * @param aPos position in the file
     * @param aLength bytes
     *
     * @return null if END OF STREAM was reached, the read bytes else (without {@code 0x00} then!)
     */
    public static byte[] readByteArray(FileChannel aFc, long aPos, int aLength) throws IOException {
        if (aPos >= 0) {
            aFc.position(aPos);
        }

        // A single read, so the array may be shorter than aLength, or even empty.
        ByteBuffer bufRead = ByteBuffer.allocate(aLength);
        int bytesRead = aFc.read(bufRead);

        // -1 only signals end of stream; 0 bytes still yields an empty array.
        if( bytesRead < 0 ) {
            return null;
        }

        bufRead.rewind();
        byte[] result = new byte[bytesRead];
        bufRead.get(result, 0, bytesRead);
        return result;
    }

}
