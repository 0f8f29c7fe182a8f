package de.renmevio.nyssr.util.bytecarousel;

final class CConfigByteCarousel {
  // If the buffer is full, it is additionally
  // increased by the value specified in BYTES_TO_GROW.
  static final int DEFAULT_SIZE = 1024;
  /**
   * Extra growth added on top of the bytes needed when the buffer is full.
   */
  static final int BYTES_TO_GROW = 1;

  private CConfigByteCarousel() {
    // to prevent instantiation of this class.
  }
}
