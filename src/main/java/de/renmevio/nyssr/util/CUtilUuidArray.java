/*
 * Builds, copies, compares and serialises UUID arrays, handing every single element to CUtilUuid.
 * Over a stream an array is a CPositiveInteger prefix holding its length plus one, with zero
 * standing for a null array, followed by one CUtilUuid.toStream record per element. The text form
 * is a delimited list, comma by default, parsed piece by piece.
 */
package de.renmevio.nyssr.util;

import de.renmevio.nyssr.util.array.CUtilArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CUtilUuidArray {
    public static final UUID[] EMPTY = new UUID[0];
    private static final char ARRAY_DELIMITER = ',';

    private CUtilUuidArray() {
    }

    @Nullable
    public static UUID[] copy(@Nullable UUID[] aValue) {
        if (aValue == null) {
            return null;
        }

        // This is a shallow copy, so the UUID instances are shared; UUID is immutable.
        return Arrays.copyOf(aValue, aValue.length);
    }

    /**
     * Flattens in list order: UUIDs are added, UUID arrays are spliced in along with any null
     * entries, strings are split and parsed, and nulls or other types are dropped; e.g. [u1,
     * "a,b", 7] gives u1 followed by two parsed entries.
     */
    public static UUID[] fromList(@Nullable List<?> aList) {
        if (aList == null || aList.isEmpty()) {
            return EMPTY;
        }

        List<UUID> list = new ArrayList<>();
        for (Object element : aList) {
            if (element != null) {
                if (element instanceof UUID) {
                    list.add((UUID) element);
                } else if (element instanceof UUID[]) {
                    UUID[] uuids = (UUID[]) element;
                    Collections.addAll(list, uuids);
                } else if (element instanceof String) {
                    UUID[] parsed = fromString((String) element);
                    Collections.addAll(list, parsed);
                }
            }
        }

        UUID[] arr = new UUID[list.size()];
        int pos = 0;
        for (UUID element : list) {
            arr[pos] = element;
            pos++;
        }

        return arr;
    }

    public static UUID @Nullable [] fromStream(@NotNull DataInput aStream) throws IOException {
        // Zero means the array itself was null; otherwise one is subtracted, so a prefix of 3
        // reads two elements.
        int len = CPositiveInteger.fromStream(aStream);

        if (len == 0) {
            return null;
        }

        int count = len - 1;
        List<UUID> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Null or all-zero entries were written as absent, so they come back as null elements.
            list.add(CUtilUuid.fromStream(aStream));
        }

        return list.toArray(new UUID[0]);
    }

    public static UUID[] fromString(String aValue) {
        return fromString(aValue, ARRAY_DELIMITER);
    }

    public static UUID[] fromString(String aValue, char aDelimiter) {
        // Null or empty input gives the shared EMPTY array rather than null.
        if (aValue == null || aValue.isEmpty()) {
            return EMPTY;
        }

        String[] strArray = CUtilStringArray.fromString(aValue, aDelimiter);

        if (strArray.length == 0) {
            return EMPTY;
        }

        UUID[] array = new UUID[strArray.length];
        for (int i = 0; i < strArray.length; i++) {
            // Unparsable pieces become UUID_INVALID rather than being dropped, so the result has
            // one slot per piece.
            array[i] = CUtilUuid.fromString(strArray[i]);
        }

        return array;
    }

    public static UUID @NotNull [] random(int aLength, boolean aWithNullValues) {
        UUID[] array = new UUID[aLength];

        for (int i = 0; i < aLength; i++) {
            // When aWithNullValues is true, each false draw leaves its slot null; otherwise every
            // slot gets a fresh random UUID.
            boolean b = CUtilRandom.getRandom().nextBoolean();
            if (!b && aWithNullValues) {
                array[i] = null;
            } else {
                array[i] = CUtilUuid.random();
            }
        }

        return array;
    }

    public static boolean isEqual(UUID[] aValue1, UUID[] aValue2) {
        // Two null arrays compare equal, and elements are compared with equals, with nulls
        // allowed.
        return Arrays.equals(aValue1, aValue2);
    }

    public static void toStream(@NotNull DataOutput aStream, UUID @Nullable [] aValue) throws IOException {
        if (aValue == null) {
            CPositiveInteger.toStream(aStream, 0);
        } else {
            // The length is shifted by one so that zero stays reserved for null; an empty array
            // writes 1.
            CPositiveInteger.toStream(aStream, aValue.length + 1);

            for (UUID element : aValue) {
                CUtilUuid.toStream(aStream, element);
            }
        }
    }

    @NotNull
    public static String toString(UUID @Nullable [] aValue, char aDelimiter, int aMaxLen) {
        if (aValue == null) {
            return "null";
        }

        // CUtilArray.toString asks this callback for text one index at a time starting at 0; null
        // and invalid elements render as empty strings through CUtilUuid.toString.
        return CUtilArray.toString(0, aDelimiter, aMaxLen, (aIndex) -> {
            if (aIndex >= aValue.length) {
                // end-of-array marker
                return "\uf00bE";
            }

            return CUtilUuid.toString(aValue[aIndex]);
        });
    }
}
