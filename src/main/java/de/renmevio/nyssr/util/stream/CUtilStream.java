package de.renmevio.nyssr.util.stream;

import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.util.CUtilByteArray;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>
 * Utilities to work with streams of any kind.
 * 
 */
@SuppressWarnings("PMD.UseVarargs")
public final class CUtilStream {

  /**
   * Private constructor to prevent instantiation.
   */
  private CUtilStream() {
  }

  /**
   * <p>
   * Reads a byte array of a given length fully out of an input stream.
   * 
   * @param aStream
   *          Stream to read from. Must not be null.
   * @param aLength
   *          length of the read array. Must be > 0;
   * @return byte array. Length is either aLength, or smaller, if the stream has less data. Never
   *         null.
   * @throws IOException
   *           something went wrong.
   */
  public static byte[] readByteArrayFully(final InputStream aStream, final int aLength) throws IOException {

    CUtilCheck.checkNotNull(aStream, "InputStream is null");
    CUtilCheck.checkTrue(aLength > 0, "Length <= 0");

    ByteArrayOutputStream baos = new ByteArrayOutputStream(aLength);
    // The buffer is capped at BUFLEN, so a large aLength is read in slices. 25000 bytes come as at
    // most 10000, 10000 and 5000.
    byte[] buf = new byte[Math.min(aLength, BUFLEN)];
    int readSum = 0;

    // Each request is limited to the bytes still wanted, so the stream is never read past aLength.
    int fresh = aStream.read(buf, 0, Math.min(aLength - readSum, BUFLEN));
    // The loop stops at end of stream, or once readSum reaches aLength. At that point the next
    // read asks for 0 bytes, which returns 0.
    while (fresh > 0 && readSum < aLength) {
      baos.write(buf, 0, fresh);
      readSum = readSum + fresh;

      fresh = aStream.read(buf, 0, Math.min(aLength - readSum, BUFLEN));
    }

    return baos.toByteArray();
  }

  /**
   * <p>
   * Reads all bytes out of an input stream until its end.
   * 
   * @param aStream
   *          Stream to read from. Must not be null.
   * @return byte array with all data read from the stream. Never null.
   * @throws IOException
   *           something went wrong.
   */
  public static byte[] readByteArrayFully(final InputStream aStream) throws IOException {

    CUtilCheck.checkNotNull(aStream, "InputStream is null");

    // available() is only an estimate for the initial capacity and may be 0. The loop below grows
    // the output as needed.
    ByteArrayOutputStream baos = new ByteArrayOutputStream(aStream.available());
    byte[] buf = new byte[BUFLEN];

    int fresh = aStream.read(buf, 0, BUFLEN);
    // Reads until the stream reports its end.
    while (fresh > 0) {
      baos.write(buf, 0, fresh);
      fresh = aStream.read(buf, 0, BUFLEN);
    }

    return baos.toByteArray();
  }

  /**
   * <p>
   * Writes a number of the same bytes to a stream.
   * 
   * @param aStream
   *          Stream to write to.
   * @param aNumber
   *          How often should the byte be written.
   * @param aByte
   *          Value of bytes to write.
   * @throws IOException
   *           Exception from writing.
   */
  public static void writeBytes(final DataOutput aStream, final int aNumber, final byte aByte) throws IOException {

    // One filled buffer is reused for all slices. aNumber 25000 is written as 10000, 10000 and
    // 5000.
    byte[] buf = CUtilByteArray.createFilled(BUFLEN, aByte);

    int left = aNumber;

    // With aNumber 0 the single pass writes a slice of length 0, so nothing is output.
    do {
      int portion = Math.min(buf.length, left);
      aStream.write(buf, 0, portion);
      left = left - portion;

    } while (left > 0);
  }

  /**
   * <p>
   * Writes a byte array to a stream.
   * 
   * @param aStream
   *          Stream to write to. Must not be null.
   * @param aBytes
   *          ByteArray that will be written to the stream. Must not be null.
   * @throws IOException
   *           Exception from writing.
   */
  public static void writeBytes(final OutputStream aStream, final byte[] aBytes) throws IOException {

    CUtilCheck.checkNotNull(aStream, "OutputStream missing");
    CUtilCheck.checkNotNull(aBytes, "ByteArray missing");

    // An empty array writes nothing.
    if (aBytes.length > 0) {

      int left = aBytes.length;

      do {
        // left starts at aBytes.length, so the first portion covers the whole array and the loop
        // writes once.
        int portion = Math.min(aBytes.length, left);
        aStream.write(aBytes, aBytes.length - left, portion);
        left = left - portion;

      } while (left > 0);
    }
  }

  /**
   * Buffer length.
   */
  private static final int BUFLEN = 10000;
}
