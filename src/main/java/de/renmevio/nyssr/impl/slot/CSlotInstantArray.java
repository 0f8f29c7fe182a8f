/*
 * Wraps an Instant array as a slot of type INSTANT_ARRAY and converts it between objects, a binary
 * stream, strings and JSON, mostly by delegating to CUtilInstantArray. The no-argument instance
 * holds null and acts as the factory: fromObject and readSlot check that the requested type is
 * INSTANT_ARRAY and then build new slots through the private static helpers. Every construction
 * through the private constructor copies the array with Arrays.copyOf, so the slot does not share
 * its array with the caller, though the Instant elements themselves are shared.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.time.CUtilInstant;
import de.renmevio.nyssr.util.time.CUtilInstantArray;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotInstantArray implements ISlot, ISingleSlotTypeFactory {
    
    @Nullable
    private final Instant[] mValue;
    
    CSlotInstantArray() {
        mValue = null;
    }
    
    private CSlotInstantArray(@Nullable Instant @Nullable [] aValue) {
        if (aValue == null)
            mValue = null;
        else mValue = Arrays.copyOf(aValue, aValue.length);
    }
    
    
    
    @NotNull
    private static CSlotInstantArray fromObject(@Nullable Object aValue) {
        // A slot passed in is returned as is, not copied, so fromObject(INSTANT_ARRAY, slot) hands
        // back that same slot.
        if (aValue instanceof CSlotInstantArray)
            return (CSlotInstantArray)aValue;
        
        Instant[] array = CUtilInstantArray.fromObject(aValue);
        
        return new CSlotInstantArray(array);
    }
    
    @NotNull
    private static CSlotInstantArray fromList(@NotNull List<?> aValue) {
        Instant[] arr = CUtilInstantArray.fromList(aValue);
        return new CSlotInstantArray(arr);
    }
    
    @NotNull
    private static CSlotInstantArray fromStream(@NotNull DataInput aStream) throws IOException {
        Instant[] value = CUtilInstantArray.fromStream(aStream);
        return new CSlotInstantArray(value);
    }
    
    @NotNull
    private static CSlotInstantArray fromString(@NotNull String aValue) {
        Instant[] value = CUtilInstantArray.fromString(aValue);
        return new CSlotInstantArray(value);
    }
    
    
    
    @Override
    public @Nullable ISlot fromObject(@NotNull CSlotType aType, @Nullable Object aValue) {
        if (this.getType().equals(aType))
            return CSlotInstantArray.fromObject(aValue);
        return null;
    }
    
    @Override
    public @Nullable ISlot fromJson(@Nullable Object aValue, @NotNull Map<Integer, byte[]> aByteArrayStore) {
        // Each child keeps its position: a valid String is parsed as an ISO instant and anything
        // else leaves null, so a JSON array of one ISO string and one number yields two entries
        // with the second null.
        if (aValue instanceof CJsonArray arr) {
            Instant[] values = new Instant[arr.size()];
            
            int i = 0;
            for (var child : arr.getChildren()) {
                if (child instanceof String && CUtilString.isValid((String) child))
                    values[i++] = CUtilInstant.fromIsoString((String) child);
                else values[i++] = null;
            }
            
            return new CSlotInstantArray(values);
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
        CSlotInstantArray other = (CSlotInstantArray)aObj;
        return CUtilInstantArray.isEqual(mValue, other.mValue);
    }
    
    @Override
    public @NotNull Class<?> getClassOfProducedObject() {
        return Instant[].class;
    }
    
    /**
     * A new slot is made because the private constructor copies mValue, while a null value stays
     * null.
     */
    @Override
    public ISlot copy() {
        return new CSlotInstantArray(mValue);
    }
    
    @Override
    public @NotNull CSlotType getType() {
        return CCommonSlotType.INSTANT_ARRAY;
    }
    
    @Override
    public @Nullable Object getValue() {
        return mValue;
    }
    
    @Override
    public int hashCode() {
        // Arrays.hashCode gives 0 for a null array and otherwise combines each element's hashCode.
        return Arrays.hashCode(mValue);
    }
    
    @Override
    public boolean isContentEqualTo(@Nullable Object aValue) {
        // Objects.deepEquals is true for two nulls or for two arrays with equal elements in the
        // same order; a List of the same instants or a CSlotInstantArray argument gives false.
        return Objects.deepEquals(mValue, aValue);
    }
    
    @Override
    public @Nullable ISlot readSlot(@NotNull DataInput aStream, @NotNull CSlotType aType) throws IOException {
        if (this.getType().equals(aType))
            return CSlotInstantArray.fromStream(aStream);
        return null;
    }
    
    @Override
    public void toStream(@NotNull DataOutput aStream) throws IOException {
        CUtilInstantArray.toStream(aStream, mValue);
    }
    
    @Override
    public @NotNull String toString() {
        // toString and valueToString produce the same text from CUtilInstantArray.toString.
        return CUtilInstantArray.toString(mValue);
    }
    
    @Override
    public @NotNull String valueToString() {
        return CUtilInstantArray.toString(mValue);
    }
    
    @Override
    public @Nullable Object toJson(@NotNull Map<Integer, byte[]> aBinaries) {
        // Null or empty arrays produce JSON null; every element, including a null one, is passed
        // to CUtilInstant.valueToIsoString.
        if (mValue != null && mValue.length > 0) {
            CJsonArray arr = new CJsonArray();
            
            for (var i : mValue) {
                arr.add(
                        CUtilInstant.valueToIsoString(i)
                );
            }
            
            return arr;
        }
        
        return null;
    }
    
}
