package de.renmevio.nyssr.util.array;

import java.io.DataInput;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 * Interface for reading an object from the input stream. This object does not
 * handle the streaming in itself but can be used to stream an array of objects
 * by using the CUtilArray.fromStream() method to read the object array.
 *
 */
public interface IFromStream<T> {
  /**
   * Read an object from the input stream.
   * @param aStream The input stream.
   * @return The object read (can be null).
   * @throws IOException I/O error occurred.
   */
  @Nullable
  T fromStream(@NotNull DataInput aStream) throws IOException;
}
