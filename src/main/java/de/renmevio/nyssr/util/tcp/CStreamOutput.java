/*
 * Writes each payload as one frame: the given header, the length as a 4-byte big-endian int, then
 * the bytes, flushing after every frame; CStreamInput reads this format.
 */
package de.renmevio.nyssr.util.tcp;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

public class CStreamOutput {
    private final byte[] mChunkHeader;
    private final DataOutputStream mStream;

    public CStreamOutput(byte[] aChunkHeader, @NotNull OutputStream aStream) {
        mChunkHeader = aChunkHeader;
        mStream = new DataOutputStream(aStream);
    }

    public void put(byte[] aBytes) throws IOException {
        if (aBytes == null || aBytes.length <= 0) return;
        mStream.write(mChunkHeader);
        mStream.writeInt(aBytes.length);
        mStream.write(aBytes);
        mStream.flush();
    }

    public void put(byte[] aBytes, int aPosition, int aLength) throws IOException {
        // Unlike the other put, an empty range is still written, as a frame with length 0.
        if (aBytes == null || aPosition + aLength > aBytes.length) return;
        mStream.write(mChunkHeader);
        mStream.writeInt(aLength);
        mStream.write(aBytes, aPosition, aLength);
        mStream.flush();
    }
}
