package de.renmevio.nyssr.util.bytecarousel;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A CByteCarousel provides a ring buffer for storage of bytes that can be read and written.
 *
 * It starts with a particular capacity that is defined at instance creation.
 * The size of the bytes read/written is limited by the size of memory.
 *
 * Thread safety:
 * All methods in this class are NOT synchronized. So the user
 * has to handle multi treading access.
 *
 */
public final class CByteCarousel {
  /**
   * Keeps the low 8 bits of the int passed to write.
   */
  private static final int MAX_BYTE = 0xff;

  private final CByteCarouselInputStream mIn;
  private final CByteCarouselOutputStream mOut;

  private final int  mConfigBytesToGrow;
  private byte[] mBuffer;
  private int mReadPos;
  private int mWritePos;
  private int mMarkPos;
  private int mMarkLimit = 0;

  /**
   * Create a new instance with the default size.
   */
  public CByteCarousel() {
    this(CConfigByteCarousel.DEFAULT_SIZE);
  }

  /**
   * Create a new instance with a given size.
   * @param aSize The size of the internal buffer.
   */
  public CByteCarousel(int aSize) {
    this(aSize, CConfigByteCarousel.BYTES_TO_GROW);
  }

  /**
   * Create a new instance with a given size and a given size to grow.
   * @param aSize The size of the internal buffer.
   * @param aBytesToGrow The count of bytes that the internal buffer is increased
   *                     automatically if the buffer is full.
   */
  public CByteCarousel(int aSize, int aBytesToGrow) {
    mIn = new CByteCarouselInputStream(this);
    mOut = new CByteCarouselOutputStream(this);

    mBuffer = new byte[aSize];
    mReadPos = 0;
    mWritePos = 0;
    mMarkPos = 0;

    // The grow step is at least one byte.
    mConfigBytesToGrow = aBytesToGrow > 0 ? aBytesToGrow : 1;
  }

  /**
   * Check if the bytes read since the last mark() call exceed the mark limit.
   * If so, the mark is reset to the current read position.
   */
  void checkMark() {
    // Once more bytes have been read than the limit allows, the mark moves to the read position.
    // The old marked bytes are then no longer kept for reset().
    int bytesMarked = getByteCountReadSinceMarked();
    if (bytesMarked > mMarkLimit) {
      mMarkLimit = 0;
      mMarkPos = mReadPos;
    }
  }

  private void ensureSize(int aBytesToWrite) {
    int free = getAvailableWrite();
    if (free < aBytesToWrite) {
      int newSize = mBuffer.length + aBytesToWrite + mConfigBytesToGrow;
      grow(newSize);
    }
  }

  /**
   * Return the current count of bytes that are available to read.
   * @return The count.
   */
  public int getAvailableRead() {
    // Wrapped case: with length 8, read at 6 and write at 2, 8 - 4 = 4 bytes are readable.
    if (mReadPos <= mWritePos) {
      return mWritePos - mReadPos;
    }

    int empty = mReadPos - mWritePos;
    return mBuffer.length - empty;
  }

  private int getAvailableWrite() {
    // One byte is always left free, so mWritePos == mMarkPos means empty rather than full. Space
    // is counted from the mark so that bytes kept for reset() are not overwritten.
    if (mWritePos < mMarkPos) {
      return mMarkPos - mWritePos - 1;
    }

    int occupied = mWritePos - mMarkPos;
    // Length 8, mark 0, write 5: 8 - 5 - 1 = 2 bytes free.
    return mBuffer.length - occupied - 1;
  }

  private int getByteCountReadSinceMarked() {
    int readSinceMarked;
    if (mMarkPos <= mReadPos) {
      readSinceMarked = mReadPos - mMarkPos;
    } else {
      int unmarked = mMarkPos - mReadPos;
      readSinceMarked = mBuffer.length - unmarked;
    }
    return readSinceMarked;
  }

  /**
   * Return the current count of bytes that are reserved for the buffer.
   * The buffer grows when written bytes do not fit and never shrinks.
   * @return The capacity of the buffer (count of bytes).
   */
  public int getCapacity() {
    return mBuffer.length;
  }

  /**
   * Returns the input stream object to read from the buffer.
   * Only on instance of the returned stream object is available and will be always returned.
   * @return The stream.
   */
  public InputStream getInputStream() {
    return mIn;
  }

  /**
   * Returns the output stream object to write to the buffer.
   * Only on instance of the returned stream object is available and will be always returned.
   * @return The stream.
   */
  public OutputStream getOutputStream() {
    return mOut;
  }

  private void grow(int aByteCountToGrow) {
    int newSize = mBuffer.length + aByteCountToGrow;

    byte[] bufNew = new byte[newSize];

    int availableRead = getAvailableRead();
    // Copies from the mark, not the read position, so the bytes kept for reset() survive. The
    // content is unrolled so the mark lands at index 0.
    if (mMarkPos <= mWritePos) {
      int lenContent = mWritePos - mMarkPos;
      System.arraycopy(mBuffer, mMarkPos, bufNew,0, lenContent);
    } else {
      int lenContentFirstPart = mBuffer.length - mMarkPos;
      System.arraycopy(mBuffer, mMarkPos, bufNew,0, lenContentFirstPart);

      int lenContentSecondPart = mWritePos;
      System.arraycopy(mBuffer, 0, bufNew, lenContentFirstPart, lenContentSecondPart);
    }

    // Must be computed before mBuffer is replaced, because it depends on the old length; the same
    // holds for availableRead above.
    int readSinceMarked = getByteCountReadSinceMarked();

    mMarkPos = 0;
    mReadPos = readSinceMarked;
    mWritePos = readSinceMarked +  availableRead;

    mBuffer = bufNew;
  }

  private void growReadPos(int aCount) {
    mReadPos += aCount;
    // A single subtraction is enough because callers never advance by more than the buffer length.
    if (mReadPos >= mBuffer.length) {
      mReadPos -= mBuffer.length;
    }
  }

  private void growWritePos(int aCount) {
    mWritePos += aCount;
    if (mWritePos >= mBuffer.length) {
      mWritePos -= mBuffer.length;
    }
  }

  void mark(int aLimit) {
    int maxRead = getAvailableRead();
    // The limit is capped to the readable bytes: mark(100) with 10 bytes readable keeps a limit of
    // 10.
    mMarkLimit = Math.min(aLimit, maxRead);
    mMarkPos = mReadPos;
  }

  int read() {
    int result;

    int availableRead = getAvailableRead();
    if (availableRead > 0) {
      // Masking maps the byte to 0..255, so -1 remains free to mean "no data".
      result = mBuffer[mReadPos] & 0xff;
      growReadPos(1);
      checkMark();
    } else {
      result = -1;
    }

    return result;
  }

  int read(byte[] aDestination, int aStartPos, int aBytesToRead) {
    int result;

    int availableRead = getAvailableRead();
    if (availableRead > 0) {
      int bytesToRead = Math.min(aBytesToRead, availableRead);

      if (bytesToRead > 0) {
        // A read that wraps is copied in two chunks. With length 8, read at 6 and 4 bytes wanted,
        // 2 come from the end and 2 from the start.
        int chunkSize1 = Math.min(bytesToRead, mBuffer.length - mReadPos);
        if (chunkSize1 > 0) {
          System.arraycopy(mBuffer, mReadPos, aDestination, aStartPos, chunkSize1);
          growReadPos(chunkSize1);
        }

        int chunkSize2 = bytesToRead - chunkSize1;
        if (chunkSize2 > 0) {
          System.arraycopy(mBuffer, 0,aDestination, aStartPos + chunkSize1, chunkSize2);
          growReadPos(chunkSize2);
        }

        checkMark();

        result = bytesToRead;
      } else {
        result = 0;
      }
    } else {
      result = -1;
    }

    return result;
  }

  void reset() {
    // Returns only to the current mark. If checkMark has already moved it, earlier bytes are not
    // replayed.
    mReadPos = mMarkPos;
  }

  /**
   * Reset all positions in the buffer to the beginning of the buffer and
   * open the closed streams tied to this buffer.
   */
  public void reuse() {
    // Content is not cleared; it becomes unreachable because all positions coincide. Capacity is
    // kept.
    mMarkPos = 0;
    mWritePos = 0;
    mReadPos = 0;

    mIn.reuse();
    mOut.reuse();
  }

  long skip(long aBytesToSkip) {
    long result;

    int availableRead = getAvailableRead();
    if (availableRead > 0) {
      int len = (int)Math.max(0L, Math.min(aBytesToSkip, (long)availableRead));
      growReadPos(len);
      checkMark();

      result = len;
    } else {
      result = 0;
    }

    return result;
  }


  void write(byte[] aSource, int aStartPos, int aBytesToWrite) {
    // Must run before copying, so the wrapped second chunk never reaches the marked region.
    ensureSize(aBytesToWrite);

    int bytesToWrite = aBytesToWrite;

    // First chunk fills up to the end of the array; the rest wraps to index 0.
    int writeLen = Math.min(aBytesToWrite, mBuffer.length - mWritePos);

    if (writeLen > 0) {
      System.arraycopy(aSource, aStartPos, mBuffer, mWritePos, writeLen);
      bytesToWrite -= writeLen;
      growWritePos(writeLen);
    }

    if (bytesToWrite > 0) {
      System.arraycopy(aSource, aStartPos + writeLen, mBuffer, 0, bytesToWrite);
      growWritePos(bytesToWrite);
    }
  }

  void write(int aByte) {
    ensureSize(1);
    byte value = (byte)(aByte & MAX_BYTE);
    mBuffer[mWritePos] = value;
    growWritePos(1);
  }
}
