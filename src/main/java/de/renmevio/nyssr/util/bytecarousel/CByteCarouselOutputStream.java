/*
 * Writes bytes straight into a shared CByteCarousel, which grows its buffer when they do not fit.
 * A closed flag makes write and flush throw IOException until the parent's reuse clears it.
 */
package de.renmevio.nyssr.util.bytecarousel;

import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

public final class CByteCarouselOutputStream extends OutputStream {
  private final CByteCarousel mParent;
  private boolean mClosed = false;

  CByteCarouselOutputStream(CByteCarousel aByteCarousel) {
    mParent = aByteCarousel;
  }

  private void checkClosed() throws IOException {
    if (mClosed) {
      throw new IOException("Stream already closed.");
    }
  }

  @Override
  public void close() throws IOException {
    // Flush runs only while open because its closed check would throw, so a second close call
    // still succeeds.
    if (!mClosed) {
      flush();
    }
    mClosed = true;
  }

  @Override
  public void flush() throws IOException {
    checkClosed();
    // Nothing else to do - the bytes are written directly into the buffer.
  }

  boolean isClosed() {
    return mClosed;
  }

  /**
   * Called from the parent's reuse after it resets all positions.
   */
  void reuse() {
    mClosed = false;
  }

  @Override
  public void write(byte @NotNull [] aBuf) throws IOException {
    checkClosed();
    mParent.write(aBuf, 0, aBuf.length);
  }

  @Override
  public void write(byte @NotNull [] aBuf, int aStartPos, int aBytesToWrite) throws IOException {
    checkClosed();
    mParent.write(aBuf, aStartPos, aBytesToWrite);
  }

  @Override
  public void write(int aByte) throws IOException {
    checkClosed();
    mParent.write(aByte);
  }
}
