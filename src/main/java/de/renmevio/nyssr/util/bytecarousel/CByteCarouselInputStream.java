/*
 * Reads bytes from a shared CByteCarousel by handing each call to it, while keeping its own closed
 * flag so available, read, skip and reset throw IOException after close. The parent creates this
 * single instance and clears the flag again through reuse.
 */
package de.renmevio.nyssr.util.bytecarousel;

import java.io.IOException;
import java.io.InputStream;

import org.jetbrains.annotations.NotNull;

final class CByteCarouselInputStream extends InputStream {
  private final CByteCarousel mParent;
  private boolean mClosed = false;

  CByteCarouselInputStream(CByteCarousel aByteCarousel) {
    mParent = aByteCarousel;
  }

  @Override
  public int available() throws IOException {
    checkClosed();
    return mParent.getAvailableRead();
  }

  private void checkClosed() throws IOException {
    if (mClosed) {
      throw new IOException("Stream already closed.");
    }
  }

  @Override
  public void close() {
    mClosed = true;
  }

  boolean isClosed() {
    return mClosed;
  }

  /**
   * The parent caps the limit at the bytes now readable and records the read position; once more
   * bytes than that are read, the mark moves up to the read position.
   */
  @Override
  public synchronized void mark(int aLimit) {
    // The internal mark values of the byte carousel are set here.
    mParent.mark(aLimit);
  }

  @Override
  public boolean markSupported() {
    return true;
  }

  @Override
  public int read() throws IOException {
    checkClosed();
    return mParent.read();
  }

  @Override
  public int read(byte @NotNull [] aBuf) throws IOException {
    checkClosed();
    return mParent.read(aBuf, 0, aBuf.length);
  }

  @Override
  public int read(byte @NotNull [] aBuf, int aStartPos, int aBytesToRead) throws IOException {
    checkClosed();
    return mParent.read(aBuf, aStartPos, aBytesToRead);
  }

  @Override
  public synchronized void reset() throws IOException {
    checkClosed();
    mParent.reset();
  }

  /**
   * Called from the parent's reuse, after all positions are reset, so the stream can be read again
   * after close.
   */
  void reuse() {
    mClosed = false;
  }

  @Override
  public long skip(long aBytesToSkip) throws IOException {
    checkClosed();
    return mParent.skip(aBytesToSkip);
  }
}
