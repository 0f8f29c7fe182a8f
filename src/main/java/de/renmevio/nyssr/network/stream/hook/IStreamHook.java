package de.renmevio.nyssr.network.stream.hook;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * <p>
 * Manage streams.
 * </p>
 */
public interface IStreamHook {

  /**
   * <p>
   * Called when the source stream should be hooked into the processing pipeline.
   * <p>
   * Returns the modified stream.
   * </p>
   * </p>
   *
   * @param aInputStream Not {@code null}. InputStream of the channel.
   * @return Not {@code null}. The modified stream instance.
   */
  InputStream createInputStream(final InputStream aInputStream);

  /**
   * <p>
   * Called when the source stream should be hooked into the processing pipeline.
   * <p>
   * Returns the modified stream.
   * </p>
   * </p>
   *
   * @param aOutputStream Not {@code null}. OutputStream of the channel.
   * @return Not {@code null}. The modified stream instance.
   */
  OutputStream createOutputStream(final OutputStream aOutputStream);

  /**
   * A registered monitor gets tx and rx calls for data sent or received through the streams this
   * hook creates.
   */
  void addMonitor(final IStreamMonitor aStreamMonitor);

  /**
   * Counterpart of addMonitor; pass the same instance that was added.
   */
  void removeMonitor(final IStreamMonitor aStreamMonitor);

  /**
   * <p>
   * Remove references.
   * </p>
   * <p>
   * After that, the hook cannot be used anymore.
   * </p>
   */
  void dismiss();

}
