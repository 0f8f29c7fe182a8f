package de.renmevio.nyssr.network.stream.hook;

/**
 * <p>
 * Creates a {@link IStreamHook} to apply sideward effects into streams.
 * </p>
 */
public interface IStreamHookFactory {

  /**
   * <p>
   * Create a new hook.
   * </p>
   *
   * @return Not {@code null}.
   */
  IStreamHook createStreamHook();

}
