package de.renmevio.nyssr.util.streamheader;

/**
 * <p>
 * This is a little one-self contained Stream IO.
 * <p />
 * An owning object keeps a list of headers, each of which has its own layout. To write the owner,
 * the list packs all its headers and puts them together into one array of bytes. To read the
 * owner, the list parses the data and uses the factories of a registry to create the right header
 * classes out of it.
 * 
 */
public interface IStreamHeader {

  /**
   * Gets the OutputStream-Packed data as byte array.
   * 
   * <p>
   * The packed data is the current data. The data will be changed when calling {@link #pack()}.
   * 
   * @return ByteArray. Null if the Header has no data at all.
   */
  @SuppressWarnings("PMD.MethodNamingConventions")
  byte[] getPackedData();

  /**
   * Gets the size of the Header.
   * 
   * @return Size in bytes. 0 if there is not header.
   */
  int getSize();

  /**
   * <p>
   * Gets the type of this header.
   * 
   * @return positive constant, that knows what to do with this. This header is an unknown by anyone.
   */
  public int getType();

  /**
   * <p>
   * This method does need to get used by others which do update their header's layouts, so that the
   * further using classes can get and use the data.
   * 
   */
  @SuppressWarnings("PMD.MethodNamingConventions")
  void pack();

  /**
   * <p>
   * Updates the own fields out of the stored packed data.
   * 
   * @post data fields have updated values.
   */
  void unpack();
}
