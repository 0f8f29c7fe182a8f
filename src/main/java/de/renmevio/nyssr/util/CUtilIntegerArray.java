package de.renmevio.nyssr.util;

import de.renmevio.nyssr.util.array.CUtilArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class contains useful methods for working with arrays of {@code int} and {@code Integer} values.
 */
public final class CUtilIntegerArray {
    /**
     * Shared zero-length result; it has no elements, so one instance can be handed to every caller
     * without copying.
     */
    public static final									int[]			EMPTY						=new int[0];
    private static final								int				ITEM_STRING_LENGTH			=6;
    private static final								int				READ_BLOCK_SIZE				=1024;

    private CUtilIntegerArray() {
    }


    /**
     * This method copies a given array of {@code int} values and returns the copy.
     *
     * <p>You get {@code null} if {@code aValue} is {@code null}.</p>
     *
     * @param		aValue			The array to copy
     *
     * @return		A {@link Arrays#copyOf(int[], int) copy of the given array} or {@code null} if the
     *          	parameter is {@code null}.
     */
    public static int @Nullable [] copy(final int @Nullable [] aValue) {
        int[]			result;

        if (aValue==null) {
            result			=null;
        } else if (aValue.length==0) {
            // A zero-length input returns the shared EMPTY instance instead of a newly allocated
            // array.
            result			=EMPTY;
        } else {
            result			=Arrays.copyOf(aValue, aValue.length);
        }
        return result;
    }

    /**
     * This method tries to convert the objects of a list to an array of {@code int} values.
     *
     * <p>Objects of type {@link Integer}, {@code Integer[]} or {@code int[]} are used directly, a {@code String}
     * value will be converted by applying it to {@link #fromString(String) fromString}. All other objects will
     * be ignored.</p>
     *
     * @param		aValue			The list to be converted
     *
     * @return		An array containing all objects of the given list. If {@code aValue} is {@code null} or does
     *          	not contain any {@code int} values you get an empty array with length 0.
     */
    public static int @NotNull [] fromList(@Nullable List<?>aValue) {
        int[]							result;
        List<Integer>					list;

        if (aValue==null || aValue.isEmpty()) {
            result=EMPTY;
        } else {
            list			=new ArrayList<>();
            for (Object element : aValue) {
                if (null != element) {
                    if (element instanceof Integer e) {
                        list.add(e);
                    } else if (element instanceof Integer[] e) {
                        for (Integer i : e) {
                            if (i != null) {
                                list.add(i);
                            }
                        }
                    } else if (element instanceof int[]) {
                        for (int i : ((int[])element)) {
                            list.add(i);
                        }
                    } else if (element instanceof String) {
                        // Strings are split on commas, so "1,2" adds 1 and then 2.
                        int[] ex = fromString((String)element);
                        for (int i : ex) {
                            list.add(i);
                        }
                    }
                }
            }

            // The boxed values are unboxed into the primitive result in list order.
            result			=new int[list.size()];
            int pos =0;
            for (Integer element : list) {
                result[pos] =element;
                ++pos;
            }
        }
        return result;
    }


    /**
     * This method converts an array of {@link Integer} values to an array of {@code int}.
     *
     * <p>The result is newly created and is neither a copy nor a reference of the given array.</p>
     *
     * <p>{@code null} elements in the list are converted to {@code 0}.</p>
     *
     * @param		aList			The list of values to convert
     *
     * @return		A newly created {@code int[]} array of the given {@link Integer} values.
     */
    @Contract(pure = true)
    public static int @NotNull [] fromIntegerCollection(@NotNull Collection<Integer> aList) {
        int[]		result;
        int			i;

        result			=new int[aList.size()];
        i				=0;
        for (Integer o : aList) {
            result[i]			=o==null ? 0 : o;
            ++i;
        }
        return result;
    }

    /**
     * This method reads an array of {@code int} values from a stream.
     *
     * @param		aStream			The stream to read from
     *
     * @return		The array contained in the stream or {@code null} if a {@code null} array was written.
     *
     * @throws		IOException		in case of an read error
     */
    public static int @Nullable [] fromStream(@NotNull DataInput aStream) throws IOException {
        int		len;
        int[]	array;

        // The length prefix is the element count plus one. 0 marks a null array, so an empty array
        // arrives as 1.
        len				=CPositiveInteger.fromStream(aStream);
        if (len==0) {
            array			=null;
        } else {
            int count		=len-1;
            // The buffer starts with at most READ_BLOCK_SIZE slots and doubles up to count, so a
            // large prefix allocates memory only as elements are actually read. For count 3000 the
            // sizes go 1024, 2048, 3000.
            array			=new int[Math.min(count, READ_BLOCK_SIZE)];
            for(int i=0; i<count; ++i) {
                if (i==array.length) {
                    array			=Arrays.copyOf(array, (int)Math.min((long)count, 2L*array.length));
                }
                array[i]			=CUtilInteger.fromStream(aStream);
            }
        }
        return array;
    }


    /**
     * Each element is an independent nextInt from the shared generator. A negative aLength makes
     * the array creation throw NegativeArraySizeException.
     */
    public static int @NotNull [] random(int aLength) {
        int[]		array;

        array			=new int[aLength];
        for(int i=0; i<aLength; ++i) {
            array[i]		=CUtilRandom.getRandom().nextInt();
        }
        return array;
    }

    public static int @NotNull [] fromString(@Nullable String aValue) {
        return fromString(aValue, ",");
    }

    /**
     * aDelimiter is a regular expression as used by String.split, so characters like '.' or '|'
     * must be escaped. Limit -1 keeps trailing empty fields, so "1,2," gives three elements.
     */
    public static int @NotNull [] fromString(@Nullable String aValue, @NotNull String aDelimiter) {
        int[] 		arr;
        String[]	elements;

        // Both null and "" give a new zero-length array.
        if (aValue==null || aValue.isEmpty()) {
            arr				=new int[0];
        } else {
            elements			=aValue.split(aDelimiter, -1);
            arr					=new int[elements.length];
            for(int i=0; i<elements.length; ++i) {
                arr[i]				=CUtilInteger.fromString(elements[i]);
            }
        }
        return arr;
    }

    /**
     * True when both are null, or when both have the same length and equal elements.
     */
    public static boolean isEqual(final int @Nullable [] aValue1, final int @Nullable [] aValue2) {
        return Arrays.equals(aValue1, aValue2);
    }

    public static @NotNull String toString(final int @Nullable [] aValue, final char aDelimiter, final int aMaxLen) {
        // Indices at or past the array length yield a fixed string instead of an element.
        return aValue==null ? "null" : CUtilArray.toString(0, aDelimiter, aMaxLen,
                (index) -> index>=aValue.length ? "\uf00bE" : Integer.toString(aValue[index]));
    }

    /**
     * Writes the count plus one as prefix, then each value as four bytes. For example, {5, 7}
     * becomes prefix 3 followed by two ints.
     */
    public static void toStream(@NotNull DataOutput aStream, int @Nullable [] aValue) throws IOException {
        int len;

        if (aValue==null) {
            // A null array is written as prefix 0 with no elements.
            CPositiveInteger.toStream(aStream, 0);
        } else {
            len				=aValue.length+1;
            CPositiveInteger.toStream(aStream, len);
            for(int element : aValue) {
                aStream.writeInt(element);
            }
        }
    }

}
