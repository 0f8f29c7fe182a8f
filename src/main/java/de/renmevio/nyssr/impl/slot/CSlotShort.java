/*
 * Holds one short as a SHORT slot and serves as the factory for such slots from objects, JSON
 * values and binary streams. Object input may be a Short, a string parsed by CUtilShort, or a list
 * whose first element is treated the same way; null and any other type give 0. The binary form is
 * the two bytes of DataOutput.writeShort, read back by DataInput.readShort. The JSON form is the
 * value widened to an int. The value is a final primitive, so instances never change and copy
 * returns this instance.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilShort;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotShort implements ISlot, ISingleSlotTypeFactory {

    /**
     * A primitive, so a slot always holds a number; missing input is stored as 0, never as null.
     */
    private final short mValue;

    CSlotShort() {
        mValue = 0;
    }

    private CSlotShort(short aValue) {
        mValue = aValue;
    }

    /**
     * Lets fromObject pass a Short that may be null, which is stored as 0.
     */
    private CSlotShort(@Nullable Short aValue) {
        if (aValue == null) {
            mValue = 0;
        } else {
            mValue = aValue;
        }
    }

    private static @NotNull CSlotShort fromObject(@Nullable Object aValue) {
        if (aValue instanceof Short) {
            return new CSlotShort((Short) aValue);
        } else if (aValue instanceof String) {
            return CSlotShort.fromString((String) aValue);
        } else if (aValue instanceof List) {
            return CSlotShort.fromList((List<?>) aValue);
        }
        return new CSlotShort();
    }

    /**
     * An empty list gives 0. Otherwise only the first element is converted, e.g. for a list of the
     * strings "7" and "8" only "7" reaches fromString.
     */
    private static @NotNull CSlotShort fromList(@NotNull List<?> aValue) {
        final CSlotShort result;
        if (aValue.isEmpty()) {
            //!! not a value
            result = new CSlotShort();
        } else {
            Object object = aValue.get(0);
            result = CSlotShort.fromObject(object);
        }
        return result;
    }

    private static @NotNull CSlotShort fromStream(@NotNull DataInput aStream) throws IOException {
        short value = aStream.readShort();
        return new CSlotShort(value);
    }

    private static @NotNull CSlotShort fromString(@NotNull String aValue) {
        short value = CUtilShort.fromString(aValue);
        return new CSlotShort(value);
    }

    @Override
    public @Nullable ISlot fromObject(@NotNull CSlotType aType, @Nullable Object aValue) {
        if (getType().equals(aType)) {
            return CSlotShort.fromObject(aValue);
        }
        return null;
    }

    @Override
    public @NotNull ISlot fromJson(@Nullable Object aValue, @NotNull Map<Integer, byte[]> aByteArrayStore) {
        // Unlike fromObject and readSlot, this does not check a slot type and always returns a
        // slot. Turning aValue into a short is left to CUtilShort.fromObject.
        short value = CUtilShort.fromObject(aValue);
        return new CSlotShort(value);
    }

    @Override
    public boolean equals(@Nullable Object aObj) {
        if (this == aObj) {
            return true;
        }
        if (aObj == null) {
            return false;
        }
        if (getClass() != aObj.getClass()) {
            return false;
        }
        CSlotShort other = (CSlotShort) aObj;
        //@formatter:off
    return mValue == other.mValue;
    //@formatter:on
    }

    @Override
    public @NotNull Class<?> getClassOfProducedObject() {
        return Short.class;
    }

    @Override
    public @NotNull ISlot copy() {
        return this;
    }

    @Override
    public @NotNull CSlotType getType() {
        return CCommonSlotType.SHORT;
    }


    @Override
    public @NotNull Object getValue() {
        return mValue;
    }

    @Override
    public int hashCode() {
        // Objects.hashCode boxes the value into a Short, whose hash is the value itself, e.g. -3
        // for a slot holding -3.
        return Objects.hashCode(mValue);
    }


    /**
     * Only a Short with the same value matches. For example, Integer 5 is not equal to a slot
     * holding 5, because Short.equals requires a Short.
     */
    @Override
    public boolean isContentEqualTo(@Nullable Object aValue) {
        //@formatter:off
    return Short.valueOf(mValue).equals(aValue);
    //@formatter:on
    }

    @Override
    public @Nullable ISlot readSlot(@NotNull DataInput aStream, @NotNull CSlotType aType) throws IOException {
        if (getType().equals(aType)) {
            return CSlotShort.fromStream(aStream);
        }
        return null;
    }

    @Override
    public void toStream(@NotNull DataOutput aStream) throws IOException {
        // Writes two bytes, high byte first, which is the layout readShort expects in fromStream.
        aStream.writeShort(mValue);
    }

    @Override
    @Contract(pure = true)
    public @NotNull String toString() {
        return Short.toString(mValue);
    }


    @Override
    @Contract(pure = true)
    public @NotNull String valueToString() {
        return Short.toString(mValue);
    }

    @Override
    public @NotNull Object toJson(@NotNull Map<Integer, byte[]> aBinaries) {
        // Widened to int, so JSON gets an Integer: a slot holding -3 returns Integer -3, not a
        // Short.
        return (int) mValue;
    }
}
