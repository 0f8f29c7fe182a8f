package de.renmevio.nyssr.network.stream.hook;

/**
 * <p>
 * Monitor tx and rx. IStreamHook allows specifying an IStreamMonitor that is called when data is sent or received.
 * </p>
 */
public interface IStreamMonitor {

  /**
   * <p>
   * Called when xtx was called.
   * </p>
   * <p>
   * The buffered data might not have been sent completely, even if {@code aLength} is set to the buffer size.
   * </p>
   *
   * @param aBuffer Not {@code null}. Data to send.
   * @param aOffset Offset of first byte in {@code aBuffer}.
   * @param aLength Length of data to send. Can be -1 when the stream got closed.
   */
  void tx(byte[] aBuffer, int aOffset, int aLength);

  /**
   * <p>
   * Called when xrx was called.
   * </p>
   * <p>
   * The buffered data might not have been received completely, even if {@code aLength} is set to the buffer size.
   * </p>
   *
   * @param aBuffer Not {@code null}. Data received.
   * @param aOffset Offset of first byte in {@code aBuffer}.
   * @param aLength Length of data to received.
   */
  void rx(byte[] aBuffer, int aOffset, int aLength);

}
