package de.renmevio.nyssr.util.streamheader;

/**
 * <p>
 * StreamHeader, that can be used as basis for implementation. It can read and write to a stream by
 * itself, and it can be passed through by a registry and its factory.
 * 
 * @param <T>
 *          Type of the instance of the owner.
 */
public class CBasicStreamHeader<T> implements IStreamHeader {

  /**
   * Constructor.
   * 
   * @param aType
   *          Type of this header, so that it can be recreated.
   * @param aOwner
   *          Instance, that uses this header.
   * @param aBytes
   *          Bytes of this header in byte-form.
   */
  public CBasicStreamHeader(final int aType, final T aOwner, final byte[] aBytes) {
    // The type is kept so the list writes the same type id back. With the empty pack and unpack
    // here, a header of a type no factory knows keeps its bytes unchanged through a read and
    // write.
    mType = aType;
    mOwner = aOwner;
    // The array is stored as given, not copied. It is null when the list reads a header of size 0.
    mStreamHeaderBytes = aBytes;
  }

  // -----------------------------------------------------------------------------
  // Getter
  // -----------------------------------------------------------------------------

  /**
   * <p>
   * Return owner of the header.
   */
  public T getOwner() {
    // The owner is only held here. This class never reads it.
    return mOwner;
  }

  /** {@inheritDoc} */
  @Override
  public byte[] getPackedData() {
    // Returns the stored array itself, so changes by the caller are visible to this header.
    return mStreamHeaderBytes;
  }

  /** {@inheritDoc} */
  @Override
  public int getSize() {
    // Needs the bytes to be set. Null data makes this throw.
    return mStreamHeaderBytes.length;
  }

  /** {@inheritDoc} */
  @Override
  public int getType() {
    return mType;
  }

  // -----------------------------------------------------------------------------
  // Setter
  // -----------------------------------------------------------------------------

  /** {@inheritDoc} */
  @Override
  // To override
  // CHECKSTYLE:OFF
  public void pack() {
  }
  // CHECKSTYLE:ON

  /**
   * <p>
   * Set bytes that are header-part of this main-class.
   * 
   * @param aData
   *          Data.
   */
  public void setPackedHeaderBytes(final byte[] aData) {
    // Replaces the bytes that the list writes on its next pack.
    mStreamHeaderBytes = aData;
  }

  // -----------------------------------------------------------------------------
  // Setter
  // -----------------------------------------------------------------------------

  /** {@inheritDoc} */
  @Override
  // To override
  // CHECKSTYLE:OFF
  public void unpack() {
  }
  // CHECKSTYLE:ON

  // -----------------------------------------------------------------------------
  // private variables.
  // -----------------------------------------------------------------------------

  private final int mType;

  /**
   * Data of the header that will be written and read for all stream operations.
   */
  private byte[] mStreamHeaderBytes;

  /**
   * Reference of the object this header represents.
   */
  private final T mOwner;
}
