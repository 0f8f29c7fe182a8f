/*
 * Converts, copies, compares and serializes long arrays. toStream writes the element count plus
 * one through CPositiveInteger, with zero standing for a null array, and then each value via
 * writeLong; fromStream reads them back in that order. fromList hands String elements to
 * fromString, which parses each piece with CUtilLong.fromString.
 */
package de.renmevio.nyssr.util;

import de.renmevio.nyssr.util.array.CUtilArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CUtilLongArray {
    public static final long[] EMPTY = new long[0];
    /**
     * Caps the first buffer in fromStream, so a large length prefix is not allocated in full
     * before the values have been read.
     */
    private static final int READ_BLOCK_SIZE = 1024;

    private CUtilLongArray () {
    }

    /**
     * This method copies a given array of {@code long} values and returns the copy.
     *
     * @param		aValue			The array to copy
     *
     * @return		A copy of the given array, {@link #EMPTY} for an empty array or {@code null} if the
     *          	parameter is {@code null}.
     */
    public static long @Nullable [] copy (final long @Nullable [] aValue) {
        long[] result;

        if (aValue == null) {
            result = null;
        } else if (aValue.length == 0) {
            result = EMPTY;
        } else {
            result = Arrays.copyOf(aValue, aValue.length);
        }
        return result;
    }

    /**
     * Flattens in list order. Long values and the entries of long[] and Long[] are added, with
     * null entries skipped; Strings go through fromString, and everything else is ignored.
     * Example: [5L, new long[]{1,2}, "3,x", 7] gives {5,1,2,3,0}, because x parses to 0 and the
     * Integer 7 is dropped.
     */
    public static long @NotNull [] fromList (final @Nullable List<?> aValue) {
        long[] result;
        List<Long> list;

        if (aValue == null || aValue.isEmpty()) {
            result = EMPTY;
        } else {
            list = new ArrayList<>();
            for (final Object element : aValue) {
                if (element != null) {
                    if (element instanceof Long e) {
                        list.add(e);
                    } else if (element instanceof Long[] e) {
                        for (Long i : e) {
                            if (i != null) {
                                list.add(i);
                            }
                        }
                    } else if (element instanceof long[]) {
                        for (final long i : ((long[]) element)) {
                            list.add(i);
                        }
                    } else if (element instanceof String) {
                        final long[] ex = fromString((String) element);
                        for (final long i : ex) {
                            list.add(i);
                        }
                    }
                }
            }

            result = new long[list.size()];
            int pos = 0;
            for (final Long element : list) {
                result[pos] = element;
                ++pos;
            }
        }
        return result;
    }

    /**
     * This method reads an array of {@code long} values from a stream.
     *
     * @param		aStream			The stream to read from
     *
     * @return		The array contained in the stream or {@code null} if a {@code null} array was written.
     *
     * @throws		IOException		in case of an read error
     */
    public static long @Nullable [] fromStream (final @NotNull DataInput aStream) throws IOException {
        long[] array;

        // Zero means a null array; otherwise the element count is len minus one.
        int len = CPositiveInteger.fromStream(aStream);
        if (len == 0) {
            array = null;
        } else {
            final int count = len - 1;
            // The buffer doubles each time the index reaches its end, capped at count, so it
            // finishes exactly count long. For count 3000 it grows 1024, 2048, 3000.
            array = new long[Math.min(count, READ_BLOCK_SIZE)];
            for (int i = 0; i < count; ++i) {
                if (i == array.length) {
                    // Computing in long keeps the doubling from overflowing int before the cap is
                    // applied.
                    array = Arrays.copyOf(array, (int) Math.min((long) count, 2L * array.length));
                }
                array[i] = aStream.readLong();
            }
        }
        return array;
    }

    public static long @NotNull [] random (final int aLength) {
        final long[] array;

        array = new long[aLength];
        for (int i = 0; i < aLength; ++i) {
            array[i] = CUtilRandom.getRandom().nextLong();
        }
        return array;
    }

    public static long @NotNull [] fromString (final @Nullable String aValue) {
        return fromString(aValue, ",");
    }

    /**
     * aDelimiter is a regular expression for String.split, and limit -1 keeps trailing empty
     * pieces. Pieces that don't parse, including empty ones, become 0. Example: "4,,9," gives
     * {4,0,9,0}.
     */
    public static long @NotNull [] fromString (final @Nullable String aValue, final @NotNull String aDelimiter) {
        final long[] arr;

        if (aValue == null || aValue.isEmpty()) {
            arr = new long[0];
        } else {
            final String[] elements = aValue.split(aDelimiter, -1);
            arr = new long[elements.length];
            for (int i = 0; i < elements.length; ++i) {
                arr[i] = CUtilLong.fromString(elements[i]);
            }
        }
        return arr;
    }

    public static boolean isEqual (final long @Nullable [] aValue1, final long @Nullable [] aValue2) {
        return Arrays.equals(aValue1, aValue2);
    }

    /**
     * A null element in aValue1 makes the result false. l1 != aValue2[i] unboxes l1, so values are
     * compared numerically. Two null arrays are equal.
     */
    public static boolean isEqual (final @Nullable Long @Nullable [] aValue1, final long @Nullable [] aValue2) {
        boolean result;
        int i;
        Long l1;

        if (aValue1 == null) {
            result = aValue2 == null;
        } else if (aValue2 == null) {
            result = false;
        } else {
            if (aValue1.length != aValue2.length) {
                result = false;
            } else {
                result = true;
                i = 0;
                while (result && i < aValue1.length) {
                    l1 = aValue1[i];
                    if (l1 == null || l1 != aValue2[i]) {
                        result = false;
                    }
                    ++i;
                }
            }
        }
        return result;
    }

    public static @NotNull String toString (final long @Nullable [] aValue, final char aDelimiter, final int aMaxLen) {
        // The lambda returns a fixed string for indexes past the end of aValue; a null array
        // prints as null.
        return aValue == null ? "null" : CUtilArray.toString(0, aDelimiter, aMaxLen,
                (index) -> index >= aValue.length ? "\uf00bE" : Long.toString(aValue[index]));
    }

    public static void toStream (final @NotNull DataOutput aStream, final long @Nullable [] aValue) throws IOException {
        final int len;

        if (aValue == null) {
            CPositiveInteger.toStream(aStream, 0);
        } else {
            // Writing length plus one leaves zero for null, so an empty array writes 1 and reads
            // back as empty, not null.
            len = aValue.length + 1;
            CPositiveInteger.toStream(aStream, len);
            for (final long element : aValue) {
                aStream.writeLong(element);
            }
        }
    }

}
