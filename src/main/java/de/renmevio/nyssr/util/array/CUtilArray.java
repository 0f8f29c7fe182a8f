package de.renmevio.nyssr.util.array;

import de.renmevio.nyssr.util.CPositiveInteger;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 * Functions that manipulate arrays.
 *
 */
public class CUtilArray {

  public static final int NULL_VALUE = -1;

  private CUtilArray() {
    // Prevent instancing of this class
  }

  /**
   * Copy an array and remove all null elements.
   * @param aArray The source array.
   * @return A copy of aArray without any null values.
   * @param <T> The type of the array.
   */
  @NotNull
  public static <T> T @NotNull [] copyWithoutNullElements(T @NotNull [] aArray) {
    ArrayList<T> list = new ArrayList<>();

    for (T t : aArray) {
      if (t != null) {
        list.add(t);
      }
    }

    // The result is typed from aArray's runtime component type, so a String[] input gives a
    // String[] result, not an Object[].
    @SuppressWarnings("unchecked")
    T[] arr0 = (T[])Array.newInstance(aArray.getClass().getComponentType(), 0);

    return list.toArray(arr0);
  }

  /**
   * Count all element of the array that are not null.
   * @param aArray The array.
   * @return The count of not null elements or 0 if aArray is null.
   * @param <T> The type of the array.
   */
  public static <T> int countNotNull(@Nullable T[] aArray) {
    int count = 0;

    if (aArray != null) {
      for (T t : aArray) {
        if (t != null) {
          count++;
        }
      }
    }

    return count;
  }

  /**
   * Count all elements of the array that are null.
   * @param aArray The array.
   * @return The count of null elements or 0 if aArray is null.
   * @param <T> The type of the array.
   */
  public static <T> int countNull(@Nullable T[] aArray) {
    int count = 0;

    if (aArray != null) {
      for (T t : aArray) {
        if (t == null) {
          count++;
        }
      }
    }

    return count;
  }

  /**
   * Write an array of any element to an output stream. The array can be null.
   * Each element is written by the given streamer object.
   *
   * @param aStream The output stream.
   * @param aArray The array (can be null).
   * @param aStreamer The object to handle the streaming for one element of the array.
   * @param <T> The type of the array.
   * @throws IOException I/O error occurred.
   */
  public static <T> void toStream(
    @NotNull DataOutput aStream,
    @Nullable T[] aArray,
    IToStream<T> aStreamer
  )
    throws IOException
  {
    if (aArray == null) {
      // Length prefix: 0 means null, 1 means empty, n+1 means n elements. For example, three
      // elements are written as 4.
      CPositiveInteger.toStream(aStream, 0);
    } else {
      // Write the size of the array as a positive value.
      // If the array is empty (but not null), its length is one and it is recognized
      // when reading the array.
      // The NULL value has a length of zero (see above).
      CPositiveInteger.toStream(aStream, aArray.length + 1);

      // Write the whole array.
      // Null values are allowed for the elements.
      for (T t : aArray) {
        // No per-element size is written, so the reader's streamer must consume exactly what this
        // streamer wrote.
        aStreamer.toStream(aStream, t);
      }
    }
  }

  /**
   * Read an array from an input stream. At first the length of the array
   * is read. If the length is zero, a null value is returned. If the length is
   * one, an empty array is returned. Otherwise the array is read and each
   * element is returned to the caller by calling the fromStream() method
   * of the streamer object. On I/O error, an IOException is thrown.
   *
   * @param aStream The input stream.
   * @param aClass The class of the created array (cannot be a primitive type).
   * @param aStreamer The object to handle the streaming for one element of the array.
   * @return The array (can be null).
   * @param <T> The type of the array.
   * @throws IOException I/O error occurred.
   */
  public static <T> T @Nullable [] fromStream(
    @NotNull DataInput aStream,
    @Nullable Class<?> aClass,
    IFromStream<T> aStreamer
  )
    throws IOException
  {
    // Read the length of the array. If it is zero, the NULL is returned.
    int length = CPositiveInteger.fromStream(aStream);
    if (length == 0) {
      return null;
    }

    //noinspection unchecked
    T[] arr0 = (T[])Array.newInstance(aClass, 0);

    // Read the array by calling the streamer for each element of the array.
    // If the streamer returns a null value, it is accepted.
    // The elements are collected as they are read, so the memory used grows
    // with the data actually present in the stream.

    ArrayList<T> list = new ArrayList<>();
    // Prefix n+1 encodes n elements; a prefix of 4 reads three elements, and 1 reads none.
    for (int i = 0; i < length - 1; i++) {
      list.add(aStreamer.fromStream(aStream));
    }

    // Elements must be assignable to aClass, otherwise toArray throws ArrayStoreException.
    return list.toArray(arr0);
  }

  /**
   * Create a string from the values of the given array.
   *
   * Example
   * <code>
   *   Integer[] array = new Integer[] {1, 2, 3};
   *   String s = CUtilArray.toString(array, 0, array.length, ',', 0, String::valueOf);
   * </code>
   * The variable s now contains the string "1,2,3".
   *
   * @param aValue The array.
   * @param aPos The initial position for reading the array (>= 0 and &lt; aValue.length.)
   * @param aLength The count of elements to transfer to the result string.
   *                Depending on aMaxLen the count of elements can be smaller.
   * @param aDelimiter The delimiter between the single elements of the array.
   * @param aMaxLen The max length of the result string. The value 0 sets
   *                the length unlimited.
   * @param aFunction A function that returns a string for each argument.
   *                  Typical methods to pass: String::valueOf or Object::tostring
   *                  or a custom function
   *                  element -&gt; {
   *                    String s;
   *                    if (element == null) {
   *                      s = "x";
   *                    } else {
   *                      s = "(" + element + ")";
   *                    }
   *                    return s;
   *                  }
   * @return The string representing the given elements of the array,
   * cut to aMaxLen if aMaxLen is greater than 0.
   * @param <T> The type of the array.
   */
  @NotNull
  public static <T> String toString(
    @Nullable T[] aValue,
    int aPos,
    int aLength,
    char aDelimiter,
    int aMaxLen,
    @NotNull Function<T, String> aFunction)
  {
    // A null array gives "null" and an empty array gives "", whatever aPos and aLength are.
    if (aValue == null) {
      return "null";
    }
    if (aValue.length == 0) {
      return "";
    }

    StringBuilder sb = new StringBuilder(500);

    boolean first = true;
    // No bounds check: aPos + aLength must not exceed aValue.length. An aLength of zero or less
    // gives "".
    for (int pos = aPos; pos < aPos + aLength; pos++) {
      if (first) {
        first = false;
      } else {
        sb.append(aDelimiter);
      }
      sb.append(aFunction.apply(aValue[pos]));
      // Stops after the element that reaches the limit, and the cut below may split that element.
      // {1, 22, 333} with a limit of 3 gives "1,2".
      if (aMaxLen > 0 && sb.length() >= aMaxLen) {
        break;
      }
    }

    if (aMaxLen > 0 && sb.length() > aMaxLen) {
      sb.setLength(aMaxLen);
    }

    return sb.toString();
  }

  /**
   * Method to return the content of an array as a string without the array is available.
   *
   * @param aStartIndex The start position (0-based)
   * @param aDelimiter The delimiter that separates the elements of the array.
   * @param aMaxLen The max length of the string. The value of 0 sets the length unlimited.
   * @param aSupplier A supplier object that delivers the values for the string.
   * @return The values of the array or the result of the supplier.
   */
  @NotNull
  public static String toString(
    int aStartIndex,
    char aDelimiter,
    int aMaxLen,
    @NotNull IStringByIndex aSupplier
  ) {
    // The supplier must eventually return NO_MORE_VALUE. Otherwise only aMaxLen > 0 ends the loop,
    // and only once non-skipped values fill it.
    StringBuilder sb = new StringBuilder(500);

    boolean first = true;
    int index = aStartIndex;
    while (true) {
      String value = aSupplier.getString(index);
      // equals is called on the constant, so a null value does not throw here.
      if (IStringByIndex.NO_MORE_VALUE.equals(value)) {
        break;
      }

      if (!IStringByIndex.SKIP_VALUE.equals(value)) {
        if (value == null) {
          value = "null";
        }

        if (first) {
          first = false;
        } else if (aDelimiter != 0) {
          sb.append(aDelimiter);
        }

        sb.append(value);

        if (aMaxLen > 0 && sb.length() >= aMaxLen) {
          break;
        }
      }

      // The index advances for skipped values too.
      index++;
    }

    if (aMaxLen > 0 && sb.length() > aMaxLen) {
      sb.setLength(aMaxLen);
    }

    return sb.toString();
  }
}
