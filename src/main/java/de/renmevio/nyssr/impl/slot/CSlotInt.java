/*
 * Holds one primitive int as a slot of type INT. The default instance holds 0 and is used as the
 * factory, with fromObject and readSlot returning null unless the requested type is INT. Objects
 * are turned into values by the static create, which recurses through lists. The binary form is
 * the four bytes of DataOutput.writeInt, read back by DataInput.readInt.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilInteger;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotInt implements ISlot, ISingleSlotTypeFactory {
    
    private final int mValue;
    
    CSlotInt() {
        mValue = 0;
    }
    
    private CSlotInt(int aValue) {
        mValue = aValue;
    }
    
    /**
     * Unboxes the argument, so a null Integer throws NullPointerException.
     */
    private CSlotInt(@NotNull Integer aValue) {
        mValue = aValue;
    }
    
    
    
    /**
     * Only Integer, String and List are handled; null or any other type, for instance a Long 5L,
     * yields 0.
     */
    @NotNull
    private static CSlotInt create(@Nullable Object aValue) {
        if (aValue instanceof Integer)
            return new CSlotInt(((Integer)aValue).intValue());
        if (aValue instanceof String)
            return fromString((String) aValue);
        if (aValue instanceof List)
            return fromList((List)aValue);
        
        return new CSlotInt();
    }
    
    @NotNull
    private static CSlotInt fromList(@NotNull List<?> aValue) {
        final CSlotInt result;
        
        // An empty list gives 0; otherwise only the first element is passed back to create, so a
        // nested list such as [[7], 8] resolves to 7 and later elements are ignored.
        if (aValue.isEmpty())
            result = new CSlotInt();
        else {
            final Object object = aValue.get(0);
            result = create(object);
        }
        
        return result;
    }
    
    @NotNull
    private static CSlotInt fromStream(@NotNull DataInput aStream) throws IOException {
        int value = aStream.readInt();
        return new CSlotInt(value);
    }
    
    @NotNull
    private static CSlotInt fromString(@NotNull String aValue) {
        int value = CUtilInteger.fromString(aValue);
        return new CSlotInt(value);
    }
    
    
    
    @Override
    public @Nullable ISlot fromObject(@NotNull CSlotType aType, @Nullable Object aValue) {
        if (this.getType().equals(aType))
            return CSlotInt.create(aValue);
        return null;
    }
    
    @Override
    public @NotNull ISlot fromJson(@Nullable Object aValue, @NotNull Map<Integer, byte[]> aByteArrayStore) {
        // Any input is converted by CUtilInteger.fromObject with 0 as the second argument, so this
        // method always returns a slot and checks no slot type.
        int i = CUtilInteger.fromObject(aValue, 0);
        return new CSlotInt(i);
    }
    
    @Override
    public boolean equals(@Nullable Object aObj) {
        if (this == aObj)
            return true;
        if (aObj == null)
            return false;
        if (getClass() != aObj.getClass())
            return false;
        CSlotInt other = (CSlotInt)aObj;
        return mValue == other.mValue;
    }
    
    @Override
    public @NotNull Class<?> getClassOfProducedObject() {
        return Integer.class;
    }
    
    /**
     * The int field is final, so sharing this instance is equivalent to copying it.
     */
    @Override
    public ISlot copy() {
        return this;
    }
    
    @Override
    public @NotNull CSlotType getType() {
        return CCommonSlotType.INT;
    }
    
    @Override
    public @NotNull Object getValue() {
        return mValue;
    }
    
    @Override
    public int hashCode() {
        // Objects.hashCode boxes the int, and Integer.hashCode is the value itself, e.g. 42 hashes
        // to 42.
        return Objects.hashCode(mValue);
    }
    
    @Override
    public boolean isContentEqualTo(@Nullable Object aValue) {
        // Only an Integer with the same value matches; a Long 5L or the String "5" against a slot
        // holding 5 gives false.
        return Integer.valueOf(mValue).equals(aValue);
    }
    
    @Override
    public @Nullable ISlot readSlot(@NotNull DataInput aStream, @NotNull CSlotType aType) throws IOException {
        if (this.getType().equals(aType))
            return CSlotInt.fromStream(aStream);
        return null;
    }
    
    @Override
    public void toStream(@NotNull DataOutput aStream) throws IOException {
        aStream.writeInt(mValue);
    }
    
    @Contract(value = " -> new", pure = true)
    @Override
    public @NotNull String toString() {
        return Integer.toString(mValue);
    }
    
    @Contract(value = " -> new", pure = true)
    @Override
    public @NotNull String valueToString() {
        return Integer.toString(mValue);
    }
    
    @Override
    public @NotNull Object toJson(@NotNull Map<Integer, byte[]> aBinaries) {
        return mValue;
    }
    
}
