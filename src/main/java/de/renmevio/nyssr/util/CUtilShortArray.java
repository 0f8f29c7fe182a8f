/*
 * Converts, copies, compares and serializes short arrays, and copies them into lists. toStream and
 * fromStream share one format: the element count plus one through CPositiveInteger, with zero for
 * a null array, then each value via writeShort or readShort. fromList passes String elements to
 * fromString, which parses each piece through CUtilShort.fromString.
 */
package de.renmevio.nyssr.util;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.array.CUtilArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CUtilShortArray {
    public static final                                 short[]         EMPTY                       =new short[0];
    private static final                                int             ITEM_STRING_LENGTH          =6;
    /**
     * Caps the first buffer in fromStream, so a large length prefix is not allocated in full
     * before the values arrive.
     */
    private static final                                int             READ_BLOCK_SIZE             =1024;
    private static final ILogger                        LOG                                         = CLoggerFactory.getLogger(CUtilShortArray.class);

    private CUtilShortArray() {
    }


    public static short @Nullable [] copy (final short @Nullable [] aValue) {
        short[] result;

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
     * A null list returns null, while an empty one returns EMPTY. Short values and the entries of
     * short[] and Short[] are added in order, with null entries skipped; Strings go through
     * fromString, and other types are dropped. Example: [(short)1, " 2,z", 3] gives {1,2,0}.
     */
    public static short @Nullable [] fromList (final @Nullable List<?> aValue) {
        short[] result;
        List<Short> list;
        int pos;

        if (aValue == null) {
            result = null;
        } else if (aValue.isEmpty()) {
            result = EMPTY;
        } else {
            list        = new ArrayList<>();
            for (Object element : aValue) {
                if (element != null) {
                    if (element instanceof Short e) {
                        list.add(e);
                    } else if (element instanceof Short[] e) {
                        for (Short i : e) {
                            if (i != null) {
                                list.add(i);
                            }
                        }
                    } else if (element instanceof short[]) {
                        for (short i : ((short[])element)) {
                            list.add(i);
                        }
                    } else if (element instanceof String) {
                        short[] ex =fromString((String)element);
                        for (short i : ex) {
                            list.add(i);
                        }
                    }
                }
            }

            result      =new short[list.size()];
            pos =0;
            for (Short element : list) {
                result[pos] =element;
                ++pos;
            }
        }
        return result;
    }


    /**
     * This method reads an array of {@code short} values from a stream.
     *
     * @param		aStream			The stream to read from
     *
     * @return		The array contained in the stream or {@code null} if a {@code null} array was written.
     *
     * @throws		IOException		in case of an read error
     */
    public static short @Nullable [] fromStream(@NotNull DataInput aStream) throws IOException {
        int			len;
        short[]		value;

        // Zero means a null array; otherwise the element count is len minus one.
        len				=CPositiveInteger.fromStream(aStream);
        if (len == 0) {
            value          	=null;
        } else {
            int count =len-1;
            // The buffer doubles whenever the index reaches its end, capped at count, so it
            // finishes exactly count long. For count 2500 it grows 1024, 2048, 2500.
            value =new short[Math.min(count, READ_BLOCK_SIZE)];
            for(int i=0; i<count; ++i) {
                if (i==value.length) {
                    // The long arithmetic keeps the doubling from overflowing int before the cap
                    // is applied.
                    value =Arrays.copyOf(value, (int)Math.min((long)count, 2L*value.length));
                }
                value[i] =aStream.readShort();
            }
        }
        return value;
    }


    public static short @NotNull [] random(final int aLength) {
        short[]		array;

        array				=new short[aLength];
        for(int i=0; i<aLength; ++i) {
            // The cast keeps only the low 16 bits of the random int, which covers the full short
            // range.
            array[i]			=(short)(CUtilRandom.getRandom().nextInt());
        }
        return array;
    }

    public static short @NotNull [] fromString(String aValue) {
        return fromString(aValue, ",");
    }

    public static short @NotNull [] fromString(final @Nullable String aValue, final @NotNull String aDelimiter) {
        short[]		arr;
        String[]	elements;

        // Blank input such as "  " also yields an empty array rather than a single 0 element.
        if (aValue==null || aValue.isEmpty() || aValue.trim().isEmpty()) {
            arr =new short[0];
        } else {
            // aDelimiter is a regular expression, and limit -1 keeps trailing empty pieces.
            // CUtilShort.fromString trims each piece and maps unparsable or out-of-range text to
            // 0, so " 7,,8" gives {7,0,8}.
            elements =aValue.split(aDelimiter, -1);
            arr =new short[elements.length];
            for(int i=0; i<elements.length; ++i) {
                arr[i] =CUtilShort.fromString(elements[i]);
            }
        }
        return arr;
    }

    public static boolean isEqual (final short @Nullable [] aValue1, final short @Nullable [] aValue2) {
        return Arrays.equals(aValue1, aValue2);
    }

    public static boolean isEqual (final short @Nullable [] aValue1, final Short @Nullable [] aValue2) {
        boolean result;
        int i;

        if (aValue1 == null) {
            result = (aValue2 == null);
        } else if (aValue2 == null) {
            result = false;
        } else if (aValue1.length != aValue2.length) {
            result = false;
        } else {
            for (i = 0; i < aValue1.length; ++i) {
                // A null element in aValue2 makes the arrays unequal; otherwise the Short is
                // unboxed, so values are compared numerically. The loop returns at the first
                // difference.
                if (aValue2[i] == null || aValue1[i] != aValue2[i]) {
                    return false;
                }
            }
            result = true;
        }
        return result;
    }

    public static @NotNull String toString (final short @Nullable [] aValue, final char aDelimiter, final int aMaxLen) {
        return aValue==null ? "null" : CUtilArray.toString(0, aDelimiter, aMaxLen,
                (index)->index>=aValue.length ? "\uf00bE" : Short.toString(aValue[index]));
    }

    public static void toStream (final @NotNull DataOutput aStream, final short @Nullable [] aValue) throws IOException {
        int len;

        if (aValue == null) {
            CPositiveInteger.toStream(aStream, 0);
        } else {
            // Length plus one leaves zero for null, so an empty array writes 1 and reads back as
            // empty, not null.
            len         =aValue.length+1;
            CPositiveInteger.toStream(aStream, len);
            for (short element : aValue) {
                aStream.writeShort(element);
            }
        }
    }

    public static List<Short> toList(final short @Nullable [] aValues1) {
        return toList(aValues1, new ArrayList<>());
    }

    /**
     * Appends to aList and returns that same list, so any existing entries stay in front; a null
     * array adds nothing.
     */
    public static List<Short> toList(final short @Nullable [] aValues1, final @NotNull List<Short> aList) {
        if(aValues1!=null) {
            for (short i : aValues1) {
                aList.add(i);
            }
        }
        return aList;
    }

}
