/*
 * Wraps an int array as a slot of type INT_ARRAY and converts it between objects, a binary stream,
 * strings and JSON through CUtilIntegerArray and CUtilInteger. The no-argument instance holds null
 * and acts as the factory, with fromObject and readSlot returning null unless the requested type
 * is INT_ARRAY. Every slot built by the private constructor stores the result of
 * CUtilIntegerArray.copy on its argument, and copy applies that call once more before
 * constructing.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.CUtilIntegerArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotIntArray implements ISlot, ISingleSlotTypeFactory {
    
    /**
     * Null when no usable value was given; hashCode then gives 0 and toJson returns null.
     */
    private final int[] mValue;
    
    CSlotIntArray() {
        mValue = null;
    }
    
    private CSlotIntArray(int[] aValue) {
        mValue = CUtilIntegerArray.copy(aValue);
    }
    
    
    
    /**
     * Only an int[], a String or a List is parsed; null or any other type, such as an Integer[],
     * gives the empty slot.
     */
    @NotNull
    private static CSlotIntArray fromObject(@Nullable Object aValue) {
        if (aValue instanceof int[])
            return new CSlotIntArray((int[])aValue);
        if (aValue instanceof String)
            return fromString((String) aValue);
        if (aValue instanceof List)
            return fromList((List)aValue);
        
        return new CSlotIntArray();
    }
    
    @NotNull
    private static CSlotIntArray fromList(@NotNull List<?> aList) {
        int[] array = CUtilIntegerArray.fromList(aList);
        return new CSlotIntArray(array);
    }
    
    @NotNull
    private static CSlotIntArray fromStream(@NotNull DataInput aStream) throws IOException {
        int[] array = CUtilIntegerArray.fromStream(aStream);
        return new CSlotIntArray(array);
    }
    
    @NotNull
    private static CSlotIntArray fromString(@NotNull String aValue) {
        int[] value = CUtilIntegerArray.fromString(aValue);
        return new CSlotIntArray(value);
    }
    
    
    @Override
    public @Nullable ISlot fromObject(@NotNull CSlotType aType, @Nullable Object aValue) {
        if (this.getType().equals(aType))
            return CSlotIntArray.fromObject(aValue);
        return null;
    }
    
    @Override
    public @Nullable ISlot fromJson(@Nullable Object aValue, @NotNull Map<Integer, byte[]> aByteArrayStore) {
        // Every child is converted with CUtilInteger.fromObject and 0 as second argument, and the
        // index advances for each child so the result keeps the JSON array's length.
        if (aValue instanceof CJsonArray arr) {
            int[] values = new int[arr.size()];
            
            int i = 0;
            for (var child : arr.getChildren()) {
                int j = CUtilInteger.fromObject(child, 0);
                values[i] = j;
                i++;
            }
            
            return new CSlotIntArray(values);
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
        CSlotIntArray other = (CSlotIntArray)aObj;
        return CUtilIntegerArray.isEqual(mValue, other.mValue);
    }
    
    @Override
    public @NotNull Class<?> getClassOfProducedObject() {
        return int[].class;
    }
    
    @Override
    public @NotNull ISlot copy() {
        int[] value = CUtilIntegerArray.copy(mValue);
        return new CSlotIntArray(value);
    }
    
    @Override
    public @NotNull CSlotType getType() {
        return CCommonSlotType.INT_ARRAY;
    }
    
    @Override
    public @Nullable Object getValue() {
        return mValue;
    }
    
    @Override
    public int hashCode() {
        return Arrays.hashCode(mValue);
    }
    
    @Override
    public boolean isContentEqualTo(@Nullable Object aValue) {
        // The same reference, including both null, is a match; otherwise the argument must be a
        // non-null int[], so an Integer[] with the same numbers gives false.
        if (mValue == aValue)
            return true;
        if (mValue == null || aValue == null || !(aValue instanceof int[]))
            return false;
        
        int[] array = (int[])aValue;
        
        return CUtilIntegerArray.isEqual(mValue, array);
    }
    
    @Override
    public @Nullable ISlot readSlot(@NotNull DataInput aStream, @NotNull CSlotType aType) throws IOException {
        if (this.getType().equals(aType))
            return CSlotIntArray.fromStream(aStream);
        return null;
    }
    
    @Override
    public void toStream(@NotNull DataOutput aStream) throws IOException {
        CUtilIntegerArray.toStream(aStream, mValue);
    }
    
    @Override
    public @NotNull String toString() {
        // Both toString and valueToString join with a comma; they differ only in the last
        // argument, 1000 here and 0 in valueToString.
        return CUtilIntegerArray.toString(mValue, ',', 1000);
    }
    
    @Override
    public @NotNull String valueToString() {
        return CUtilIntegerArray.toString(mValue, ',', 0);
    }
    
    @Override
    public @Nullable Object toJson(@NotNull Map<Integer, byte[]> aBinaries) {
        // A null or zero-length array is written as JSON null, not as an empty JSON array.
        if (mValue != null && mValue.length > 0) {
            CJsonArray arr = new CJsonArray();
            
            for (var i : mValue)
                arr.add(i);
            
            return arr;
        }
        
        return null;
    }
    
}
