/*
 * Wraps a float array as a slot of the float-array slot type, and also builds such slots as a
 * factory. Plain objects (float arrays, strings or lists), JSON arrays and binary input are each
 * turned into a float array. Each array then goes to the private constructor, which stores what
 * CUtilFloatArray.copy returns. The no-argument constructor leaves the value null. The held array
 * is the only state, and equality, hashing, streaming, text and JSON output all read it.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilFloat;
import de.renmevio.nyssr.util.CUtilFloatArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotFloatArray implements ISlot, ISingleSlotTypeFactory {
    /**
     * Null for an instance made by the no-argument constructor; otherwise whatever
     * CUtilFloatArray.copy returned for the input.
     */
    private final float @Nullable [] mValue;

    CSlotFloatArray() {
        mValue = null;
    }

    private CSlotFloatArray(float @Nullable [] aValue) {
        mValue = CUtilFloatArray.copy(aValue);
    }

    /**
     * Picks a builder by the value's runtime type, checked in this order: float array, String,
     * List. Any other value, including null, gives a slot holding null.
     */
    private static @NotNull CSlotFloatArray create(final @Nullable Object aValue) {
        if (aValue instanceof float[]) {
            return new CSlotFloatArray((float[]) aValue);
        }

        if (aValue instanceof String) {
            return fromString((String) aValue);
        }

        if (aValue instanceof List<?>) {
            return fromList((List<?>) aValue);
        }

        return new CSlotFloatArray();
    }

    private static @NotNull CSlotFloatArray fromList(final @NotNull List<?> aList) {
        final float[] array = CUtilFloatArray.fromList(aList);
        return new CSlotFloatArray(array);
    }

    private static @NotNull CSlotFloatArray fromStream(
            final @NotNull DataInput aStream)
            throws IOException {
        final float[] array = CUtilFloatArray.fromStream(aStream);
        return new CSlotFloatArray(array);
    }

    private static @NotNull CSlotFloatArray fromString(final @NotNull String aValue) {
        final float[] array = CUtilFloatArray.fromString(aValue);
        return new CSlotFloatArray(array);
    }

    /**
     * Builds a slot only when the requested type equals the float-array type; for any other type
     * it returns null.
     */
    @Override
    @Nullable public ISlot fromObject(final @NotNull CSlotType aType,
                                      final @Nullable Object aValue) {
        if(getType().equals(aType)) {
            return create(aValue);
        }

        return null;
    }

    @Override
    @Nullable public ISlot fromJson(
            final @Nullable Object aValue,
            final @NotNull Map<Integer, byte[]> aByteArrayStore) {
        // Only a JSON array is accepted; any other value, including null, returns null.
        if (aValue instanceof CJsonArray) {
            final CJsonArray arr = (CJsonArray) aValue;
            final float[] values = new float[arr.size()];
            int i = 0;

            for(final Object child : arr.getChildren()) {
                // Each child is converted with 0.0F as the fallback handed to CUtilFloat. Every
                // child fills exactly one position in JSON order, so a three-child array gives a
                // three-element float array.
                final float j = CUtilFloat.fromObject(child, 0.0F);
                values[i] = j;
                i++;
            }

            return new CSlotFloatArray(values);
        }

        return null;
    }

    @Override
    public boolean equals(final @Nullable Object aObj) {
        if (this == aObj) return true;
        if (aObj == null) return false;
        if (getClass() != aObj.getClass()) return false;

        final CSlotFloatArray other = (CSlotFloatArray) aObj;
        // The class check runs before the cast, so comparing with a slot of another class returns
        // false instead of throwing.
        return CUtilFloatArray.isEqual(mValue, other.mValue);
    }

    @Override
    public @NotNull Class<?> getClassOfProducedObject() {
        return float[].class;
    }

    @Override
    public @NotNull ISlot copy() {
        final float[] value = CUtilFloatArray.copy(mValue);
        return new CSlotFloatArray(value);
    }

    @Override
    public @NotNull CSlotType getType() {
        return CCommonSlotType.FLOAT_ARRAY;
    }

    @Override
    public @Nullable Object getValue() {
        return mValue;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode hashes by element content and returns 0 for a null array, so a slot
        // holding null hashes to 0.
        return Arrays.hashCode(mValue);
    }

    @Override
    public boolean isContentEqualTo(final @Nullable Object aValue) {
        // The identity check comes first, so a slot holding null matches a null argument.
        if (mValue == aValue) {
            return true;
        }

        if (mValue == null || aValue == null) {
            return false;
        }

        // Only a float array can match; a List of the same numbers returns false.
        if(aValue instanceof float[]) {
            final float[] ff = (float[]) aValue;
            return CUtilFloatArray.isEqual(mValue, ff);
        }

        return false;
    }

    @Override
    @Nullable public ISlot readSlot(
            final @NotNull DataInput aStream,
            final @NotNull CSlotType aType)
            throws IOException {
        if(getType().equals(aType)) {
            return fromStream(aStream);
        }

        return null;
    }

    @Override
    public void toStream(final @NotNull DataOutput aStream) throws IOException {
        // The binary form comes from CUtilFloatArray.toStream, and readSlot reads it back with
        // CUtilFloatArray.fromStream, so the two must stay in step.
        CUtilFloatArray.toStream(aStream, mValue);
    }

    @Override
    public @NotNull String toString() {
        // Both text forms join elements with a comma; toString passes 1_000 as the last argument
        // where valueToString passes 0.
        return CUtilFloatArray.toString(mValue, ',', 1_000);
    }

    @Override
    public @NotNull String valueToString() {
        return CUtilFloatArray.toString(mValue, ',', 0);
    }

    @Override
    public @Nullable Object toJson(
            final @NotNull Map<Integer, byte[]> aBinaries) {
        // A null or an empty array yields null, not an empty JSON array.
        if (mValue == null || mValue.length <= 0) {
            return null;
        }

        final CJsonArray arr = new CJsonArray();

        // Floats are appended in array order, so fromJson rebuilds them at the same positions.
        for(final float i : mValue) {
            arr.add(i);
        }

        return arr;
    }
}
