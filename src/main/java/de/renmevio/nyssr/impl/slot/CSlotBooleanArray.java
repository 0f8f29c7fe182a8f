/*
 * Holds a boolean array slot value and serves as the factory for the BOOLEAN_ARRAY slot type.
 * Every construction route funnels through the private constructor, which stores the result of
 * CUtilBooleanArray.copy. Objects may be a boolean array, a string or a list, and anything else
 * gives a slot with a null array. Binary I/O delegates to CUtilBooleanArray in both directions,
 * and JSON uses a CJsonArray of booleans that toJson omits for a null or empty array.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilBoolean;
import de.renmevio.nyssr.util.CUtilBooleanArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotBooleanArray implements ISlot, ISingleSlotTypeFactory {

    /**
     * Null for the default prototype and for unsupported inputs; hashCode, isContentEqualTo and
     * toJson test for that case.
     */
    private final boolean[] mValue;

    CSlotBooleanArray() {
        mValue = null;
    }

    /**
     * Stores what CUtilBooleanArray.copy returns rather than the caller's reference.
     */
    private CSlotBooleanArray(final boolean[] aValue) {
        mValue = CUtilBooleanArray.copy(aValue);
    }

    /**
     * Falls back to a null-array slot, never to null, so fromObject returns null only for a wrong
     * slot type.
     */
    private static @NotNull CSlotBooleanArray fromObject(@Nullable final Object aValue) {
        if (aValue instanceof boolean[] value) {
            return new CSlotBooleanArray(value);
        }
        if(aValue instanceof String value) {
            return fromString(value);
        }
        if(aValue instanceof List<?> value) {
            return fromList(value);
        }
        return new CSlotBooleanArray();
    }

    private static @NotNull CSlotBooleanArray fromList(@NotNull final List<?> aValue) {
        final boolean[] arr = CUtilBooleanArray.fromList(aValue);
        return new CSlotBooleanArray(arr);
    }

    private static @NotNull CSlotBooleanArray fromStream(@NotNull final DataInput aStream) throws IOException {
        final boolean[] value = CUtilBooleanArray.fromStream(aStream);
        return new CSlotBooleanArray(value);
    }

    private static @NotNull CSlotBooleanArray fromString(@NotNull final String aValue) {
        final boolean[] value = CUtilBooleanArray.fromString(aValue);
        return new CSlotBooleanArray(value);
    }

    @Override
    public @Nullable ISlot fromObject(@NotNull final CSlotType aType, @Nullable final Object aValue) {
        if(getType().equals(aType)) {
            return fromObject(aValue);
        }
        return null;
    }

    @Override
    public @Nullable ISlot fromJson(@Nullable final Object aValue,
                                    @NotNull final Map<Integer, byte[]> aByteArrayStore) {
        // The result array is sized from arr.size() and filled in child order, so getChildren must
        // yield exactly that many items; each child is converted with false as the fallback.
        if(aValue instanceof CJsonArray arr) {
            final boolean[] values = new boolean[arr.size()];
            int i = 0;
            for(final Object child : arr.getChildren()) {
                final boolean j = CUtilBoolean.fromObject(child, false);
                values[i] = j;
                i++;
            }
            return new CSlotBooleanArray(values);
        }
        // Any non-array JSON value, including the null that toJson writes for an empty array,
        // yields no slot.
        return null;
    }

    @Override
    public boolean equals(@Nullable final Object aObj) {
        if (this == aObj) {
            return true;
        }
        if (aObj == null) {
            return false;
        }
        if (getClass() != aObj.getClass()) {
            return false;
        }
        final CSlotBooleanArray other = (CSlotBooleanArray) aObj;
        return CUtilBooleanArray.isEqual(mValue, other.mValue);
    }

    @Override
    public @NotNull Class<?> getClassOfProducedObject() {
        return boolean[].class;
    }

    @Override
    public @NotNull ISlot copy() {
        final boolean[] value = CUtilBooleanArray.copy(mValue);
        return new CSlotBooleanArray(value);
    }

    @Override
    public @NotNull CSlotType getType() {
        return CCommonSlotType.BOOLEAN_ARRAY;
    }

    @Override
    public @Nullable Object getValue() {
        return mValue;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode gives 0 for a null array and a content-based hash otherwise.
        return Arrays.hashCode(mValue);
    }

    @Override
    public boolean isContentEqualTo(@Nullable final Object aValue) {
        // The same reference covers the both-null case; otherwise only a non-null boolean[]
        // argument is compared, through CUtilBooleanArray.isEqual, so a list of Booleans with
        // equal values does not match.
        if (mValue == aValue) {
            return true;
        }
        if (mValue != null && aValue != null) {
            if(aValue instanceof boolean[] bb) {
                return CUtilBooleanArray.isEqual(mValue, bb);
            }
        }
        return false;
    }

    @Override
    public @Nullable ISlot readSlot(@NotNull final DataInput aStream,
                                    @NotNull final CSlotType aType) throws IOException {
        // The prototype answers only for BOOLEAN_ARRAY and returns null for every other type
        // without touching the stream.
        if (getType().equals(aType)) {
            return fromStream(aStream);
        }
        return null;
    }

    @Override
    public void toStream(@NotNull final DataOutput aStream) throws IOException {
        CUtilBooleanArray.toStream(aStream, mValue);
    }

    @Override
    public @NotNull String toString() {
        // toString and valueToString differ only in the last argument passed to the shared
        // formatter.
        return CUtilBooleanArray.toString(mValue, ',', 1000);
    }

    @Override
    public @NotNull String valueToString() {
        return CUtilBooleanArray.toString(mValue, ',', 0);
    }

    @Override
    public @Nullable Object toJson(@NotNull final Map<Integer, byte[]> aBinaries) {
        // Both a null and an empty array produce null, so an empty array does not survive a JSON
        // round trip.
        if (mValue != null && mValue.length > 0) {
            final CJsonArray arr = new CJsonArray();
            for (final boolean i : mValue) {
                arr.add(i);
            }
            return arr;
        }
        return null;
    }
}
