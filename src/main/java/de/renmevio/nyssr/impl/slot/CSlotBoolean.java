/*
 * Holds an immutable Boolean slot value and serves as the factory for the BOOLEAN slot type.
 * Conversion from objects accepts a Boolean, a string parsed by CUtilBoolean, or a list whose
 * first element is converted in turn, and falls back to false for anything else, including null.
 * Streams carry one boolean written and read with the DataOutput and DataInput boolean methods.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilBoolean;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotBoolean implements ISlot, ISingleSlotTypeFactory {

    /**
     * Never null, and always one of the canonical Boolean.TRUE or Boolean.FALSE instances: the
     * default constructor assigns Boolean.FALSE and the other constructor autoboxes through
     * Boolean.valueOf, which returns those cached instances.
     */
    private final @NotNull Boolean mValue;

    CSlotBoolean() {
        mValue = Boolean.FALSE;
    }

    private CSlotBoolean(final boolean aValue) {
        mValue = aValue;
    }

    /**
     * Unlike create in the bit field slot, this never returns null: null, an empty list or an
     * unsupported type all give a false slot.
     */
    private static @NotNull CSlotBoolean fromObject(@Nullable final Object aValue) {
        if (aValue instanceof Boolean value) {
            return new CSlotBoolean(value);
        }
        if (aValue instanceof String value) {
            return fromString(value);
        }
        if (aValue instanceof List<?> value) {
            return fromList(value);
        }
        return new CSlotBoolean();
    }

    /**
     * Only the first element counts and it is converted recursively, so for [["true"], false] the
     * nested string is what gets parsed.
     */
    private static @NotNull CSlotBoolean fromList(@NotNull final List<?> aValue) {
        final CSlotBoolean result;
        if (aValue.isEmpty()) {
            result = new CSlotBoolean();
        }
        else {
            final Object object = aValue.get(0);
            result = fromObject(object);
        }
        return result;
    }

    private static @NotNull CSlotBoolean fromStream(@NotNull final DataInput aStream) throws IOException {
        final boolean value = aStream.readBoolean();
        return new CSlotBoolean(value);
    }

    private static @NotNull CSlotBoolean fromString(@NotNull final String aValue) {
        final boolean value = CUtilBoolean.fromString(aValue);
        return new CSlotBoolean(value);
    }

    @Override
    public @Nullable ISlot fromObject(@NotNull final CSlotType aType, @Nullable final Object aValue) {
        if(getType().equals(aType)) {
            return fromObject(aValue);
        }
        return null;
    }

    @Override
    public @NotNull ISlot fromJson(@Nullable final Object aValue,
                                   @NotNull final Map<Integer, byte[]> aByteArrayStore) {
        // No type check here: any input becomes a slot, with false passed as the fallback for
        // values CUtilBoolean cannot read.
        final boolean b = CUtilBoolean.fromObject(aValue, false);
        return new CSlotBoolean(b);
    }

    @Override
    public boolean equals(final Object aObj) {
        if (this == aObj) {
            return true;
        }
        if (aObj == null) {
            return false;
        }
        if (getClass() != aObj.getClass()) {
            return false;
        }
        final CSlotBoolean other = (CSlotBoolean) aObj;
        // Reference comparison is enough because mValue is always a canonical Boolean instance.
        return mValue == other.mValue;
    }

    @Override
    public @NotNull Class<?> getClassOfProducedObject() {
        return Boolean.class;
    }

    @Override
    public @NotNull ISlot copy() {
        // Returning the same instance is enough because the value field is final and Boolean is
        // immutable.
        return this;
    }

    @Override
    public @NotNull CSlotType getType() {
        return CCommonSlotType.BOOLEAN;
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
    public boolean isContentEqualTo(@Nullable final Object aValue) {
        // Only a Boolean with the same value matches; a string such as "true" does not.
        return mValue.equals(aValue);
    }

    @Override
    public @Nullable ISlot readSlot(@NotNull final DataInput aStream,
                                    @NotNull final CSlotType aType) throws IOException {
        if(getType().equals(aType)) {
            return fromStream(aStream);
        }
        return null;
    }

    @Override
    public void toStream(@NotNull final DataOutput aStream) throws IOException {
        // One boolean per slot, the same item fromStream reads back with readBoolean.
        aStream.writeBoolean(mValue);
    }

    @Contract(pure = true)
    @Override
    public @NotNull String toString() {
        return Boolean.toString(mValue);
    }

    @Contract(pure = true)
    @Override
    public @NotNull String valueToString() {
        return Boolean.toString(mValue);
    }

    @Override
    public @NotNull Object toJson(@NotNull final Map<Integer, byte[]> aBinaries) {
        // The Boolean itself is the JSON value, which fromJson reads back.
        return mValue;
    }
}
