/*
 * Holds a byte array as a slot of type BYTE_ARRAY and also serves as the factory for such slots.
 * Arrays taken from a byte[], a String, a List or a stream are passed through CUtilByteArray.copy
 * when a slot is built. JSON does not carry the bytes themselves: toJson puts the array into a
 * shared map of binaries and writes only its integer key. fromJson looks that key up in the map it
 * is given, so the same map contents must be available when reading. The value may be null, both
 * in the default slot and after unrecognised input.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilByteArray;
import de.renmevio.nyssr.util.CUtilInteger;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotByteArray implements ISlot, ISingleSlotTypeFactory {
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // constructors
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @SuppressWarnings("NullableProblems")
    CSlotByteArray() {
        // The default holds null, not an empty array. hashCode gives 0 for it through
        // Arrays.hashCode, and toJson writes null.
        mValue = null;
    }

    private CSlotByteArray(final byte[] aValue) {
        // Every constructor path passes the array through CUtilByteArray.copy.
        mValue = CUtilByteArray.copy(aValue);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // static constructors
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static @NotNull CSlotByteArray fromObject(final @Nullable Object aValue) {
        // Only byte[], String and List are recognised. A Byte, a Byte[] or null gives a slot whose
        // value is null.
        if (aValue instanceof byte[]) {
            return fromValue((byte[]) aValue);
        }
        else if (aValue instanceof String) {
            return fromString((String) aValue);
        }
        else if (aValue instanceof List) {
            return fromList((List<?>) aValue);
        }
        else {
            return new CSlotByteArray();
        }
    }

    private static @NotNull CSlotByteArray fromList(final @NotNull List<?> aValue) {
        final byte @Nullable [] arr = CUtilByteArray.fromList(aValue);
        return new CSlotByteArray(arr);
    }

    private static @NotNull CSlotByteArray fromStream(final @NotNull DataInput aStream) throws IOException {
        final byte[] arr = CUtilByteArray.fromStream(aStream);
        return new CSlotByteArray(arr);
    }

    private static @NotNull CSlotByteArray fromString(final @NotNull String aValue) {
        final byte[] arr = CUtilByteArray.fromString(aValue);
        return new CSlotByteArray(arr);
    }

    @Contract("_ -> new")
    private static @NotNull CSlotByteArray fromValue(final byte[] aValue) {
        final byte[] arr = CUtilByteArray.copy(aValue);
        return new CSlotByteArray(arr);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // public functions
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public @Nullable ISlot fromObject(final @NotNull CSlotType aType, final @Nullable Object aValue) {
        if (getType().equals(aType)) {
            return fromObject(aValue);
        }
        else {
            return null;
        }
    }

    @Override
    public @Nullable ISlot fromJson(final @Nullable Object aValue, final @NotNull Map<Integer, byte[]> aByteArrayStore) {
        // The JSON value is the integer key written by toJson, and 0 is the default for missing or
        // unreadable input.
        final int hash = CUtilInteger.fromObject(aValue, 0);
        // toJson never issues key 0, so 0 is treated as "no binary". A missing key also gives
        // null, so an absent or empty array does not come back as a slot.
        if (hash != 0) {
            final byte[] bb = aByteArrayStore.get(hash);
            if (bb != null) {
                return new CSlotByteArray(bb);
            }
        }
        return null;
    }

    @Override
    public boolean equals(final @Nullable Object aObj) {
        if (this == aObj) {
            return true;
        }
        if (aObj == null) {
            return false;
        }
        if (getClass() != aObj.getClass()) {
            return false;
        }

        final CSlotByteArray other = (CSlotByteArray) aObj;

        // Equality compares content through CUtilByteArray.isEqual rather than array identity.
        return CUtilByteArray.isEqual(mValue, other.mValue);
    }

    @Override
    public @NotNull Class<?> getClassOfProducedObject() {
        return byte[].class;
    }

    @Override
    public ISlot copy() {
        // A new slot is built here instead of returning this, because the wrapped array can be
        // mutated.
        final byte[] copy = CUtilByteArray.copy(mValue);
        return new CSlotByteArray(copy);
    }

    @Override
    public @NotNull CSlotType getType() {
        return CCommonSlotType.BYTE_ARRAY;
    }

    @Override
    public @Nullable Object getValue() {
        // The internal array reference is returned directly. Writing into it changes this slot's
        // content and hashCode.
        return mValue;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mValue);
    }

    @Override
    public boolean isContentEqualTo(final @Nullable Object aValue) {
        // The identity test covers the case where both values are null.
        if (mValue == aValue) {
            return true;
        }
        else if (mValue == null || aValue == null) {
            return false;
        }
        else if (aValue instanceof byte[]) {
            final byte[] bb = (byte[]) aValue;
            return CUtilByteArray.isEqual(mValue, bb);
        }
        else {
            return false;
        }
    }

    @Override
    public @Nullable ISlot readSlot(final @NotNull DataInput aStream, final @NotNull CSlotType aType) throws IOException {
        if (getType().equals(aType)) {
            return fromStream(aStream);
        }
        else {
            return null;
        }
    }

    @Override
    public void toStream(final @NotNull DataOutput aStream) throws IOException {
        CUtilByteArray.toStream(aStream, mValue);
    }

    @Override
    public @NotNull String toString() {
        // toString and valueToString differ only in the third argument passed to
        // CUtilByteArray.toString.
        return CUtilByteArray.toString(mValue, ',', 1000);
    }

    @Override
    public @NotNull String valueToString() {
        return CUtilByteArray.toString(mValue, ',', 0);
    }

    @Override
    public @Nullable Object toJson(final @NotNull Map<Integer, byte[]> aBinaries) {
        // Null and empty arrays write null and put nothing into the map.
        if (mValue != null && mValue.length > 0) {
            // The key starts from the content hash and moves on while it is 0 or already holds
            // different bytes, so equal arrays share a key and no entry is overwritten.
            int i = Arrays.hashCode(mValue);
            // For example, if the hash is 17 and key 17 already holds different bytes, 18 is tried
            // next. If key 17 holds equal bytes, 17 is reused. Incrementing past Integer.MAX_VALUE
            // wraps around to Integer.MIN_VALUE.
            while (i == 0 || (aBinaries.containsKey(i) && !Arrays.equals(aBinaries.get(i), mValue))) {
                i++;
            }
            // The map receives this slot's own array reference.
            aBinaries.put(i, mValue);
            return i;
        }
        else {
            return null;
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // private attributes
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private final byte @Nullable [] mValue;


};
