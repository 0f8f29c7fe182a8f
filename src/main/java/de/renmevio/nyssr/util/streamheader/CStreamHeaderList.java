package de.renmevio.nyssr.util.streamheader;

import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.util.CPositiveInteger;
import de.renmevio.nyssr.util.files.CResourceHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>
 * List to store StreamHeader. This list is needed, so that the stream headers of an object can be
 * kept while it is not translated. All these headers need to get updated and pack before the object
 * will send itself to pack it to a stream.
 * 
 * @param <T>
 *          Type of the owner.
 */
public final class CStreamHeaderList<T> {

  /**
   * Empty constructor.
   */
  public CStreamHeaderList() {
  }

  // -----------------------------------------------------------------------------
  // Methods
  // -----------------------------------------------------------------------------

  /**
   * <p>
   * Adds a new stream header to this list.
   * 
   * @param aStreamHeader
   *          Header to add.
   */
  public void add(final IStreamHeader aStreamHeader) {
    // Insertion order is kept, and headers of the same type may appear several times. pack writes
    // them in this order.
    mList.add(aStreamHeader);
  }

  /**
   * <p>
   * Gets all undefined by key headers.
   * 
   * @param aType
   *          Number that will be interpreted as type as long it does implement a factory.
   * @return Headers.
   */
  public @NotNull
  List<IStreamHeader> getAllOfType(final int aType) {

    // Always a new list, empty if nothing matches, never null.
    List<IStreamHeader> list = new ArrayList<IStreamHeader>();

    for (IStreamHeader h : mList) {
      if (h.getType() == aType) {
        list.add(h);
      }
    }

    return list;
  }

  /**
   * <p>
   * Gets the first undefined stream header of a given key.
   * 
   * 
   * @param aType
   *          Number that will be interpreted as key as long it does implement a factory.
   * @return Header or null if there is no such header.
   */
  public @Nullable
  IStreamHeader getFirst(final int aType) {

    // The first match in insertion order.
    for (IStreamHeader h : mList) {
      if (h.getType() == aType) {
        return h;
      }
    }

    return null;
  }

  /**
   * Packs all contained headers.
   * 
   * @return Byte array including all data.
   */
  public byte[] pack() {

    CResourceHandler<byte[]> handler = new CResourceHandler<byte[]>() {

      /** {@inheritDoc} */
      @Override
      protected byte[] doResourceHandling() throws Exception {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        registerResource(dos);

        for (IStreamHeader header : CStreamHeaderList.this.mList) {
          // Layout per header is type, length, then the bytes, and a 0 type ends the list. One
          // header of type 3 with 2 bytes gives 3, 2, the two bytes, then 0. Types must be
          // non-zero, or unpack stops early.
          CPositiveInteger.toStream(dos, header.getType());
          // pack comes first so the length written matches the freshly packed bytes.
          header.pack();

          byte[] packedHeader = header.getPackedData();
          CPositiveInteger.toStream(dos, packedHeader == null ? 0 : packedHeader.length);
          // A header with no data writes only its length of 0.
          if (packedHeader != null && packedHeader.length > 0) {
            dos.write(packedHeader);
          }
        }

        // The terminator that ends the loop in unpack.
        CPositiveInteger.toStream(dos, 0);
        dos.close();
        return baos.toByteArray();
      }
    };

    // On failure the error is logged, and whatever the handler holds as result is returned.
    CResult error = handler.run();
    if (error != null) {
      handler.log();
    }

    return handler.getResult();
  }

  // ---------------------------------------------------------------------
  // Overriden Object methods
  // ---------------------------------------------------------------------

  @Override
  @NotNull
  public String toString() {
    StringBuilder sb = new StringBuilder();

    for (IStreamHeader h : mList) {
      sb.append(h.toString());
      sb.append(" ");
    }

    return sb.toString();
  }

  /**
   * <p>
   * Reads and creates StreamHeaders from a Stream.
   * 
   * @param aStream
   *          DataInput to read from.
   * @param aOwner
   *          Owner of header if they do need this information.
   * @param aFactoryRegistry
   *          Registry that returns factories.
   * @throws IOException
   *           Exception from reading.
   */
  public void unpack(final DataInput aStream, final T aOwner, final CStreamHeaderFactoryRegistry<T> aFactoryRegistry)
      throws IOException {

    int type = 0;
    do {
      // A type of 0 is the terminator written by pack.
      type = CPositiveInteger.fromStream(aStream);

      if (type != 0) {

        int size = CPositiveInteger.fromStream(aStream);

        // A size of 0 leaves data null, not an empty array. Headers built from it see null bytes.
        byte[] data = null;
        if (size > 0) {
          data = readBytes(aStream, size);
        }

        // Types without a factory still become basic headers, so their bytes survive a later pack.
        IStreamHeaderFactory<T> factory = aFactoryRegistry.getFactory(type);

        IStreamHeader header = null;
        if (factory != null) {
          header = factory.createStreamHeader(type, aOwner, data);

        } else {
          header = new CBasicStreamHeader<T>(type, aOwner, data);
        }

        // A factory may return null for a type it rejects. That header is skipped, and its bytes
        // are lost.
        if (header != null) {
          // unpack runs before the header becomes visible in the list.
          header.unpack();
          // Headers are appended to what the list already holds. Reading twice into the same list
          // doubles them.
          add(header);
        }
      }
    } while (type != 0);
  }

  /**
   * Reads the given number of bytes in chunks, so that memory grows only with the data actually read.
   * 
   * @param aStream
   *          DataInput to read from.
   * @param aSize
   *          Number of bytes to read. Must be > 0.
   * @return Bytes read.
   * @throws IOException
   *           Exception from reading.
   */
  private static byte[] readBytes(final DataInput aStream, final int aSize) throws IOException {
    // The buffer is at most READ_CHUNK_LEN. A huge size read from the stream therefore allocates
    // only as data really arrives. 20000 bytes are read as 8192, 8192 and 3616.
    byte[] buf = new byte[Math.min(aSize, READ_CHUNK_LEN)];
    ByteArrayOutputStream baos = new ByteArrayOutputStream(buf.length);
    int left = aSize;
    while (left > 0) {
      int portion = Math.min(buf.length, left);
      // readFully blocks until the slice is complete, or throws EOFException if the stream ends
      // first.
      aStream.readFully(buf, 0, portion);
      baos.write(buf, 0, portion);
      left -= portion;
    }
    return baos.toByteArray();
  }

  /**
   * Gets the full size of all containing headers in this list.
   * 
   * @return Size in Bytes.
   */
  public int size() {
    // Sums only the packed data lengths. The type and length fields and the terminator written by
    // pack are not counted, and this is not the number of headers.
    int size = 0;

    if (!mList.isEmpty()) {
      for (IStreamHeader header : mList) {
        size += header.getSize();
      }
    }

    return size;
  }

  // -----------------------------------------------------------------------------
  // Member Variables
  // -----------------------------------------------------------------------------

  /** All stream headers. */
  private final List<IStreamHeader> mList = new ArrayList<IStreamHeader>();

  /** Chunk length used when reading header data. */
  private static final int READ_CHUNK_LEN = 8192;
}
