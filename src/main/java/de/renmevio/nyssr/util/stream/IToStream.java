package de.renmevio.nyssr.util.stream;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Interface to pack an object to a stream.
 * 
 */
public interface IToStream {

  /**
   * Packs the object into the DataOutput.
   * 
   * @param aStream
   *          Target of pack.
   * @throws IOException
   *           if something goes wrong.
   */
  void valueToStream(DataOutput aStream) throws IOException;
}
