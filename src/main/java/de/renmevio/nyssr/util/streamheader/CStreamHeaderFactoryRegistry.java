package de.renmevio.nyssr.util.streamheader;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Registry to store factories so that the header-list can create a header with the correct exhibition
 * of the factory.
 * 
 * @param <T>
 *          Parent of the headers.
 */
public final class CStreamHeaderFactoryRegistry<T> {

  /**
   * Constructor.
   */
  public CStreamHeaderFactoryRegistry() {
  }

  /**
   * <p>
   * Gets a factory out of the registry.
   * 
   * @param aType
   *          Type of this factory. Integer put in a factory-map of the registry.
   * @return null, if there is no such factory.
   */
  public IStreamHeaderFactory<T> getFactory(final int aType) {
    // Null means no factory for this type. The list then falls back to CBasicStreamHeader.
    return mMap.get(aType);
  }

  /**
   * <p>
   * Register a factory for anyone to us it.
   * 
   * @param aType
   *          Type of this factory.
   * @param aFactory
   *          Factory itself.
   */
  public void registerFactory(final int aType, final IStreamHeaderFactory<T> aFactory) {
    // Registering a type again replaces the earlier factory. The map is not synchronized, so
    // concurrent registering and lookup need outside locking.
    mMap.put(aType, aFactory);
  }

  // -----------------------------------------------------------------------------
  // Private Variables
  // -----------------------------------------------------------------------------

  /** Storage of this registry. */
  private final Map<Integer, IStreamHeaderFactory<T>> mMap = new HashMap<>();
}
