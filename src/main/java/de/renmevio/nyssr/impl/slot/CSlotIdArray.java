/*
 * Wraps an array of IId values as a slot of type ID_ARRAY and converts it between plain objects, a
 * binary stream, strings and JSON. The instance made by the no-argument constructor holds null and
 * serves as the factory. Its fromObject and readSlot check the requested slot type and then build
 * a new slot through the private static helpers. Each helper passes its array to the private
 * constructor, where it goes through CIdFactory.copy. JSON output lists each id's valueToString,
 * and fromJson reads such a list back one element per position.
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
     * Null when the slot was built without a usable value; isContentEqualTo then matches only a
     * null argument.
     */
    private final IId[] mValue;
    
    CSlotIdArray() {
        mValue = null;
    }
    
    private CSlotIdArray(@Nullable IId[] aValue) {
        mValue = CIdFactory.copy(aValue);
    }
    
    
    
    /**
     * Picks a parser by the runtime type: an IId[] goes straight to the constructor, a String to
     * fromString and a List to fromList; null or any other type gives an empty slot instead of an
     * error.
     */
    @NotNull
    private static CSlotIdArray fromObject(@Nullable Object aValue) {
        if (aValue instanceof IId[])
            return new CSlotIdArray((IId[])aValue);
        if (aValue instanceof String)
            return fromString((String) aValue);
        if (aValue instanceof List)
            return fromList((List)aValue);
        
        return new CSlotIdArray();
    }
    
    @NotNull
    private static CSlotIdArray fromList(@NotNull List<?> aList) {
        IId[] array = CIdFactory.createArrayFromList(aList);
        return new CSlotIdArray(array);
    }
    
    @NotNull
    private static CSlotIdArray fromStream(@NotNull DataInput aStream) throws IOException {
        IId[] array = CIdFactory.arrayFromStream(aStream);
        return new CSlotIdArray(array);
    }
    
    @NotNull
    private static CSlotIdArray fromString(@NotNull String aString) {
        IId[] array = CIdFactory.arrayFromString(aString);
        return new CSlotIdArray(array);
    }
    
    
    
    @Override
    public @Nullable ISlot fromObject(@NotNull CSlotType aType, @Nullable Object aValue) {
        if (this.getType().equals(aType))
            return CSlotIdArray.fromObject(aValue);
        return null;
    }
    
    @Override
    public @Nullable ISlot fromJson(@Nullable Object aValue, @NotNull Map<Integer, byte[]> aByteArrayStore) {
        // Only a CJsonArray is accepted, and i advances for every child so positions are kept:
        // children "x" and 5 give a two-element array whose second entry is null because 5 is not
        // a String.
        if (aValue instanceof CJsonArray arr) {
            IId[] values = new IId[arr.size()];
            
            int i = 0;
            for (var child : arr.getChildren()) {
                if (child instanceof String && CUtilString.isValid((String) child)) {
                    final String s = (String) child;
                    values[i] = CIdFactory.fromObject(s);
                } else values[i] = null;
                
                i++;
            }
            
            return new CSlotIdArray(values);
        }
        return null;
    }
    
    @Override
    public boolean equals(@Nullable Object aObj) {
        if (this == aObj)
            return true;
        if (aObj == null)
            return false;
        if (getClass() != aObj.getClass())
            return false;
        CSlotIdArray other = (CSlotIdArray)aObj;
        return CIdFactory.isArrayEqual(mValue, other.mValue);
    }
    
    @Override
    public @NotNull Class<?> getClassOfProducedObject() {
        return IId[].class;
    }
    
    @Override
    public @NotNull ISlot copy() {
        IId[] value = CIdFactory.copy(mValue);
        return new CSlotIdArray(value);
    }
    
    @Override
    public @NotNull CSlotType getType() {
        return CCommonSlotType.ID_ARRAY;
    }
    
    /**
     * Returns the stored array reference itself, which may be null.
     */
    @Override
    public @NotNull Object getValue() {
        return mValue;
    }
    
    @Override
    public int hashCode() {
        return Arrays.hashCode(mValue);
    }
    
    @Override
    public boolean isContentEqualTo(@Nullable Object aValue) {
        // Identical references, including both null, match; otherwise only a non-null IId[]
        // argument is compared, so a List of the same ids gives false.
        if (mValue == aValue)
            return true;
        if (mValue == null || aValue == null || !(aValue instanceof IId[]))
            return false;
        
        IId[] array = (IId[])aValue;
        return CIdFactory.isArrayEqual(mValue, array);
    }
    
    @Override
    public @Nullable ISlot readSlot(@NotNull DataInput aStream, @NotNull CSlotType aType) throws IOException {
        if (this.getType().equals(aType))
            return CSlotIdArray.fromStream(aStream);
        return null;
    }
    
    @Override
    public void toStream(@NotNull DataOutput aStream) throws IOException {
        CIdFactory.arrayToStream(aStream, mValue);
    }
    
    @Override
    public @NotNull String toString() {
        return CUtilObjectArray.toString(mValue, 1000);
    }
    
    @Override
    public @NotNull String valueToString() {
        return CIdFactory.writeArrayToString(mValue);
    }
    
    @Override
    public @Nullable Object toJson(@NotNull Map<Integer, byte[]> aBinaries) {
        // A null or empty array becomes JSON null rather than an empty JSON array, and null
        // entries become empty strings so the output keeps the array's length.
        if (mValue != null && mValue.length > 0) {
            CJsonArray arr = new CJsonArray();
            
            for (var id : mValue) {
                arr.add(
                        id == null ? "" : id.valueToString()
                );
            }
            return arr;
        }
        
        return null;
    }
    
}
