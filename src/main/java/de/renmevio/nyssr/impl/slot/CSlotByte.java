/*
 * Wraps one byte as a slot of type BYTE, and the same class acts as the factory that builds such
 * slots. The public fromObject and readSlot methods compare the requested type with getType,
 * return null when it differs, and otherwise hand off to private static builders. Input can come
 * in as a Byte, a String, a List (only its first element is used, recursively), one byte from a
 * stream, or a JSON number. Any other input gives 0. The wrapped Byte is immutable, so copy can
 * share the instance.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilByte;
import de.renmevio.nyssr.util.CUtilInteger;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotByte implements ISlot, ISingleSlotTypeFactory {
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // constructors
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @SuppressWarnings("NullableProblems")
    CSlotByte() {
        // Zero is the fallback value, used for unrecognised input and for empty lists.
        mValue = (byte) 0;
    }

    private CSlotByte(final byte aValue) {
        mValue = aValue;
    }
    
    /**
     * A null Byte becomes 0 so that mValue is never null, because equals, hashCode and toStream
     * dereference or unbox it.
     */
    private CSlotByte(final @Nullable Byte aValue) {
        if (aValue == null) {
            mValue = (byte) 0;
        }
        else {
            mValue = aValue;
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // static constructors
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static @NotNull CSlotByte fromObject(final @Nullable Object aValue) {
        // Only Byte, String and List are recognised. Any other type falls to 0, including other
        // numbers: an Integer 5 gives a slot holding 0, not 5.
        if (aValue instanceof Byte) {
            return new CSlotByte((Byte) aValue);
        }
        else if (aValue instanceof String) {
            return fromString((String) aValue);
        }
        else if (aValue instanceof List) {
            return fromList((List<?>) aValue);
        }
        else {
            return new CSlotByte();
        }
    }

    private static @NotNull CSlotByte fromList(final @NotNull List<?> aValue) {
        if (aValue.isEmpty()) {
            return new CSlotByte();
        }
        else {
            // Only the head of the list counts and the rest is ignored. For example, ["7", "9"]
            // goes through fromObject("7") and so through fromString. A nested list recurses
            // again.
            final @Nullable Object object = aValue.get(0);
            return fromObject(object);
        }
    }

    private static @NotNull CSlotByte fromStream(final @NotNull DataInput aStream) throws IOException {
        // Exactly one byte is read, which matches the single writeByte in toStream.
        final byte bv = aStream.readByte();
        return new CSlotByte(bv);
    }

    private static @NotNull CSlotByte fromString(final @NotNull String aValue) {
        // The value (byte) 0 is passed to CUtilByte as the default.
        final byte bv = CUtilByte.fromObject(aValue, (byte) 0);
        return new CSlotByte(bv);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // public functions
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public @Nullable ISlot fromObject(final @NotNull CSlotType aType, final @Nullable Object aValue) {
        // A null result means this factory does not handle aType.
        if (getType().equals(aType)) {
            return fromObject(aValue);
        }
        else {
            return null;
        }
    }

    @Override
    public @NotNull ISlot fromJson(final @Nullable Object aValue, final @NotNull Map<Integer, byte[]> aByteArrayStore) {
        // The JSON value is read as an int with a default of 0, and the cast keeps only its low 8
        // bits. So 300 gives 44 and 200 gives -56, while -56 written by toJson comes back
        // unchanged.
        final int i = CUtilInteger.fromObject(aValue, 0);
        return new CSlotByte((byte) i);
    }

    @Override
    public boolean equals(final @Nullable Object aObj) {
        if (this == aObj) {
            return true;
        }
        if (aObj == null) {
            return false;
        }
        // Comparing exact classes means only another CSlotByte can be equal.
        if (getClass() != aObj.getClass()) {
            return false;
        }

        final CSlotByte other = (CSlotByte) aObj;

        return mValue.equals(other.mValue);
    }

    @Override
    public @NotNull Class<?> getClassOfProducedObject() {
        return Byte.class;
    }

    @Override
    public @NotNull ISlot copy() {
        // Sharing this instance is enough because its only state is a final, immutable Byte.
        return this;
    }

    @Override
    public @NotNull CSlotType getType() {
        return CCommonSlotType.BYTE;
    }

    @Override
    public @NotNull Object getValue() {
        return mValue;
    }

    @Override
    public int hashCode() {
        return mValue.hashCode();
    }

    @Override
    public boolean isContentEqualTo(final @Nullable Object aValue) {
        // Byte.equals is true only for a Byte with the same value, so an Integer 5 or the String
        // "5" compares false.
        return mValue.equals(aValue);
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
        // writeByte writes the low 8 bits of the unboxed value, which fromStream reads back as one
        // signed byte.
        aStream.writeByte(mValue);
    }

    @Override
    @Contract(pure = true)
    public @NotNull String toString() {
        return Byte.toString(mValue);
    }

    @Override
    public @NotNull String valueToString() {
        return CUtilByte.toString(mValue);
    }

    @Override
    public @NotNull Object toJson(final @NotNull Map<Integer, byte[]> aBinaries) {
        // Widening to int keeps the sign, so -1 is written as -1 and fromJson narrows it back to
        // the same byte.
        return (int) mValue;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // private attributes
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private final @NotNull Byte mValue;


};
