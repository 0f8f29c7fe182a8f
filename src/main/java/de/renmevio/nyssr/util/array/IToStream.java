package de.renmevio.nyssr.util.array;

import java.io.DataOutput;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 * Interface for writing an object to the output stream. This object does not
 * handle the streaming in itself but can be used to stream an array of objects
 * by using the CUtilArray.toStream() method to write the object array.
 *
 */
public interface IToStream<T> {
  /**
   * Write the current object to the output stream.
   * @param aStream The output stream.
   * @param aValue The object that should be written.
   * @throws IOException I/O error occurred.
   */
  void toStream(@NotNull DataOutput aStream, @Nullable T aValue) throws IOException;
}
