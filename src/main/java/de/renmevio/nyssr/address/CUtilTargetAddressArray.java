/*
 * Converts arrays of target addresses to and from a length-prefixed stream format and a
 * comma-separated string, and copies them. The stream prefix is the element count plus one, so a
 * prefix of zero can stand for a null array and a prefix of one for an empty array. fromStream and
 * toStream must agree on this shift.
 */
package de.renmevio.nyssr.address;

import de.renmevio.nyssr.util.CPositiveInteger;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CUtilTargetAddressArray {
    private CUtilTargetAddressArray() {
    }

    @Nullable
    public static CTargetAddress @Nullable [] copy(@Nullable CTargetAddress @Nullable [] aValue) {
        if (aValue == null) {
            return null;
        }

        // Copies only the array, so the new array holds the same address objects as the original.
        return Arrays.copyOf(aValue, aValue.length);
    }

    @Nullable
    public static CTargetAddress @Nullable [] fromStream(@NotNull DataInput aStream) throws IOException {
        final int length = CPositiveInteger.fromStream(aStream);
        if (length == 0) {
            return null;
        }

        // Undoes the plus-one shift from toStream: a prefix of 4 yields 3 addresses, and a prefix
        // of 1 yields an empty array.
        final int count = length - 1;
        final List<CTargetAddress> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(CTargetAddress.fromStream(aStream));
        }

        return list.toArray(new CTargetAddress[0]);
    }

    public static void toStream(@NotNull DataOutput aStream, @Nullable CTargetAddress @Nullable [] aValue) throws IOException {
        if (aValue == null) {
            CPositiveInteger.toStream(aStream,0);
        }
        else {
            CPositiveInteger.toStream(aStream,aValue.length + 1);
            for (CTargetAddress value : aValue) {
                CTargetAddress.toStream(aStream, value);
            }
        }
    }

    @Nullable
    public static CTargetAddress @Nullable [] fromString(@Nullable String aValue) {
        if ((aValue == null) || aValue.isEmpty()) {
            return null;
        }

        // String.split drops trailing empty pieces, so a trailing comma adds no element; each
        // remaining piece is parsed on its own.
        final String[] split = aValue.split(",");
        final CTargetAddress[] arr = new CTargetAddress[split.length];
        int i = 0;
        for (String s : split) {
            arr[i++] = CTargetAddress.fromString(s);
        }

        return arr;
    }
}
