package de.renmevio.nyssr.util.streamheader;

/**
 * <p>
 * Factory to create an initialized Stream Header for a concrete implementation of the header.
 * 
 * @param <T>
 *          Type of the header-container.
 */
public interface IStreamHeaderFactory<T> {

  /**
   * Creates a new instance of a header.
   * 
   * @param aType
   *          Type of the header.
   * @param aOwner
   *          Class containing the header.
   * @param aBytes
   *          Data of the header.
   * @return Header or null if this type is not supported.
   */
  public IStreamHeader createStreamHeader(int aType, T aOwner, byte[] aBytes);
}
