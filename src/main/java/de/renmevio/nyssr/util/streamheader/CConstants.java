package de.renmevio.nyssr.util.streamheader;

/**
 * Constants internal to this package.
 * 
 */
final class CConstants {

  /**
   * Internal Constructor to prevent instantiating.
   */
  private CConstants() {
  }
}
