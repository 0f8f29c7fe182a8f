/*
 * Holds a char array as a slot of type CHAR_ARRAY and serves as the factory for such slots. Values
 * built from a char[], a String, a List or a stream are passed through CUtilCharArray.copy in the
 * constructor. Unlike the byte-array slot, JSON here is self-contained. CUtilCharArray.toJson and
 * fromJson convert the array directly, and the binary map arguments are not used. The value is
 * null in the default slot and after unrecognised input.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilCharArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotCharArray implements ISlot, ISingleSlotTypeFactory {
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // constructors
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @SuppressWarnings("NullableProblems")
    CSlotCharArray() {
        // The default holds null, not an empty array.
        mValue = null;
    }

    private CSlotCharArray(final char[] aValue) {
        // Every constructor path passes the array through CUtilCharArray.copy.
        mValue = CUtilCharArray.copy(aValue);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // static constructors
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static @NotNull CSlotCharArray fromObject(final @Nullable Object aValue) {
        // Only char[], String and List are recognised. Any other input, such as a Character, gives
        // a slot whose value is null.
        if (aValue instanceof char[]) {
            return new CSlotCharArray((char[]) aValue);
        }
        else if (aValue instanceof String) {
            return fromString((String) aValue);
        }
        else if (aValue instanceof List) {
            return fromList((List<?>) aValue);
        }
        else {
            return new CSlotCharArray();
        }
    }

    private static @NotNull CSlotCharArray fromList(final @NotNull List<?> aList) {
        // How list elements become chars is left to CUtilCharArray.fromList.
        final char[] array = CUtilCharArray.fromList(aList);
        return new CSlotCharArray(array);
    }

    private static @NotNull CSlotCharArray fromStream(final @NotNull DataInput aStream) throws IOException {
        // The stream layout is whatever CUtilCharArray.fromStream expects, and it must match
        // CUtilCharArray.toStream used in toStream.
        final char[] array = CUtilCharArray.fromStream(aStream);
        return new CSlotCharArray(array);
    }

    private static @NotNull CSlotCharArray fromString(final @NotNull String aValue) {
        final char[] array = CUtilCharArray.fromString(aValue);
        return new CSlotCharArray(array);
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
        final char[] arr = CUtilCharArray.fromJson(aValue);
        // Both null and empty results give null, so an empty array read from JSON comes back as no
        // slot rather than an empty one.
        return (arr == null || arr.length == 0) ? null : new CSlotCharArray(arr);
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

        final CSlotCharArray other = (CSlotCharArray) aObj;

        // Equality compares content through CUtilCharArray.isEqual rather than array identity.
        return CUtilCharArray.isEqual(mValue, other.mValue);
    }

    @Override
    public @NotNull Class<?> getClassOfProducedObject() {
        return char[].class;
    }

    @Override
    public @NotNull ISlot copy() {
        // A new slot is built because the array is mutable and must not be shared.
        final char[] value = CUtilCharArray.copy(mValue);
        return new CSlotCharArray(value);
    }

    @Override
    public @NotNull CSlotType getType() {
        return CCommonSlotType.CHAR_ARRAY;
    }

    @Override
    public @NotNull Object getValue() {
        // The internal array reference is returned as is, and it is null for the default slot.
        return mValue;
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode is content-based and gives 0 for null.
        return Arrays.hashCode(mValue);
    }

    @Override
    public boolean isContentEqualTo(final @Nullable Object aValue) {
        // The identity test covers both-null, and after the null checks only a char[] can match,
        // so the String "ab" compares false.
        if (mValue == aValue) {
            return true;
        }
        else if (mValue == null || aValue == null) {
            return false;
        }
        else if (aValue instanceof char[]) {
            final char[] bb = (char[]) aValue;
            return CUtilCharArray.isEqual(mValue, bb);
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
        CUtilCharArray.toStream(aStream, mValue);
    }

    @Override
    public @NotNull String toString() {
        // toString and valueToString differ only in the third argument passed to
        // CUtilCharArray.toString.
        return CUtilCharArray.toString(mValue, ',', 1000);
    }

    @Override
    public @NotNull String valueToString() {
        return CUtilCharArray.toString(mValue, ',', 0);
    }

    @Override
    public @Nullable Object toJson(final @NotNull Map<Integer, byte[]> aBinaries) {
        // The map argument is not used because the chars go directly into the JSON value.
        return CUtilCharArray.toJson(mValue);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // private attributes
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private final char @Nullable [] mValue;


};
