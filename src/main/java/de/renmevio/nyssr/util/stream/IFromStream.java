package de.renmevio.nyssr.util.stream;

import java.io.DataInput;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Interface for reading the owning object from a Stream.
 * 
 */
public interface IFromStream {

  /**
   * Unpacks with the content of that stream.
   * 
   * @param aStream
   *          Stream to read from. Must not be null.
   * @throws IOException
   *           if something goes wrong.
   */
  void valueFromStream(@NotNull DataInput aStream) throws IOException;
}
