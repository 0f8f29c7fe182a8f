/*
 * Holds an array of ids as a slot of the id-array type, and also serves as the factory for such
 * slots. Plain objects, strings, lists, JSON arrays and binary input are each turned into an id
 * array. The private constructor stores whatever CIdFactory.copy returns, while the no-argument
 * constructor leaves the value null. Copying, equality, binary streaming and value text go through
 * CIdFactory. JSON output writes each id's valueToString form, and fromJson reads such strings
 * back through CIdFactory.fromObject.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilObjectArray;
import de.renmevio.nyssr.util.CUtilString;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotIdArray implements ISlot, ISingleSlotTypeFactory {
    /**
     * May be null, and may hold null entries, which fromJson stores for unusable children.
     */
    private final IId @Nullable [] mValue;

    CSlotIdArray() {
        mValue = null;
    }

    private CSlotIdArray(final @Nullable IId @Nullable [] aValue) {
        mValue = CIdFactory.copy(aValue);
    }

    /**
     * Dispatches on the runtime type in this order: IId array, String, List. Anything else,
     * including null, gives a slot holding null.
     */
    private static @NotNull CSlotIdArray fromObject(final @Nullable Object aValue) {
        if (aValue instanceof IId[]) {
            return new CSlotIdArray((IId[]) aValue);
        }

        if (aValue instanceof String) {
            return fromString((String) aValue);
        }

        if (aValue instanceof List<?>) {
            return fromList((List<?>) aValue);
        }

        return new CSlotIdArray();
    }

    private static @NotNull CSlotIdArray fromList(final @NotNull List<?> aList) {
        final IId[] array = CIdFactory.createArrayFromList(aList);
        return new CSlotIdArray(array);
    }

    private static @NotNull CSlotIdArray fromStream(
            final @NotNull DataInput aStream)
            throws IOException {
        final IId[] array = CIdFactory.arrayFromStream(aStream);
        return new CSlotIdArray(array);
    }

    private static @NotNull CSlotIdArray fromString(final @NotNull String aString) {
        final IId[] array = CIdFactory.arrayFromString(aString);
        return new CSlotIdArray(array);
    }

    @Override
    @Nullable public ISlot fromObject(
            final @NotNull CSlotType aType,
            final @Nullable Object aValue) {
        // Builds a slot only for the id-array type; any other requested type returns null.
        if (getType().equals(aType)) {
            return fromObject(aValue);
        }
        return null;
    }

    @Override
    @Nullable public ISlot fromJson(
            final @Nullable Object aValue,
            final @NotNull Map<Integer, byte[]> aByteArrayStore) {
        if (aValue instanceof CJsonArray) {
            final CJsonArray arr = (CJsonArray) aValue;
            final IId[] values = new IId[arr.size()];

            int i = 0;

            for(final Object child : arr.getChildren()) {
                // Only a String that CUtilString.isValid accepts is turned into an id. Any other
                // child stores null, so the array has one entry per JSON child.
                if (child instanceof String && CUtilString.isValid((String) child)) {
                    final String s = (String) child;
                    values[i] = CIdFactory.fromObject(s);
                } else {
                    values[i] = null;
                }
                ++i;
            }

            return new CSlotIdArray(values);
        }
        return null;
    }

    @Override
    public boolean equals(final @Nullable Object aObj) {
        if (this == aObj) return true;
        if (aObj == null) return false;
        if (getClass() != aObj.getClass()) return false;

        final CSlotIdArray other = (CSlotIdArray) aObj;
        // Element comparison goes through CIdFactory.isArrayEqual after the class check, so a slot
        // of another class is never equal.
        return CIdFactory.isArrayEqual(mValue, other.mValue);
    }

    @Override
    public @NotNull Class<?> getClassOfProducedObject() {
        return IId[].class;
    }

    @Override
    public @NotNull ISlot copy() {
        final IId[] value = CIdFactory.copy(mValue);
        return new CSlotIdArray(value);
    }

    @Override
    public @NotNull CSlotType getType() {
        return CCommonSlotType.ID_ARRAY;
    }

    @Override
    public @NotNull Object getValue() {
        return mValue;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode gives 0 for a null array and 0 for each null entry, and uses each id's
        // hashCode otherwise.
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

        // Only an IId array can match; a List of the same ids returns false.
        if(aValue instanceof IId[]) {
            final IId[] bb = (IId[]) aValue;
            return CIdFactory.isArrayEqual(mValue, bb);
        }

        return false;
    }

    @Override
    @Nullable public ISlot readSlot(
            final @NotNull DataInput aStream,
            final @NotNull CSlotType aType)
            throws IOException {
        if (getType().equals(aType)) {
            return fromStream(aStream);
        }
        return null;
    }

    @Override
    public void toStream(final @NotNull DataOutput aStream) throws IOException {
        // CIdFactory writes the binary form, and readSlot reads it back with
        // CIdFactory.arrayFromStream, so the two must agree.
        CIdFactory.arrayToStream(aStream, mValue);
    }

    @Override
    public @NotNull String toString() {
        // toString passes 1_000 to CUtilObjectArray, while valueToString uses CIdFactory's array
        // text form instead.
        return CUtilObjectArray.toString(mValue, 1_000);
    }

    @Override
    public @NotNull String valueToString() {
        return CIdFactory.writeArrayToString(mValue);
    }

    @Override
    public @Nullable Object toJson(
            final @NotNull Map<Integer, byte[]> aBinaries) {
        // A null or an empty array yields null, not an empty JSON array.
        if (mValue == null  || mValue.length <= 0) {
            return null;
        }

        final CJsonArray arr = new CJsonArray();

        for(final IId id : mValue) {
            // A null id is written as an empty string, so the JSON array keeps one entry per id.
            arr.add(id == null ? "" : id.valueToString());
        }

        return arr;
    }
}
