/*
 * Holds a single java.time.Instant as a slot of type INSTANT, usable both as a value and, through
 * fromObject and readSlot, as a factory that returns null for other slot types. Conversions from
 * objects and strings go through CUtilInstant.fromObject, the binary form through CUtilInstant's
 * stream methods, and JSON through its ISO string methods. The held value may be null.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.time.CUtilInstant;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSlotInstant implements ISlot, ISingleSlotTypeFactory {
    
    private final Instant mValue;
    
    public CSlotInstant() {
        mValue = null;
    }
    
    public CSlotInstant(Instant aValue) {
        mValue = aValue;
    }
    
    /**
     * Only the first element is used; an empty list makes List.get throw
     * IndexOutOfBoundsException.
     */
    public CSlotInstant(@NotNull List<?> aValue) {
        Object object = aValue.get(0);
        mValue = create(object);
    }
    
    public CSlotInstant(String aValue) {
        mValue = create(aValue);
    }
    
    public CSlotInstant(DataInput aStream) throws IOException {
        mValue = CUtilInstant.fromStream(aStream);
    }
    
    
    private Instant create(Object aValue) {
        return CUtilInstant.fromObject(aValue);
    }
    
    
    @Override
    public ISlot fromObject(@NotNull CSlotType aType, @Nullable Object aValue) {
        if (this.getType().equals(aType))
            return new CSlotInstant(create(aValue));
        return null;
    }
    
    @Override
    public @Nullable ISlot fromJson(@Nullable Object aValue, @NotNull Map<Integer, byte[]> aByteArrayStore) {
        // Unlike fromObject and readSlot, this method checks no slot type; any String is parsed as
        // an ISO instant and any other input gives null.
        if (aValue instanceof String) {
            Instant instant = CUtilInstant.fromIsoString((String)aValue);
            return new CSlotInstant(instant);
        }
        return null;
    }
    
    @Override
    public boolean equals(Object aObj) {
        if (this == aObj)
            return true;
        if (aObj == null)
            return false;
        if (getClass() != aObj.getClass())
            return false;
        CSlotInstant other = (CSlotInstant)aObj;
        return Objects.equals(mValue, other.mValue);
    }
    
    public Instant get() {
        return mValue;
    }
    
    @Override
    public @NotNull Class<?> getClassOfProducedObject() {
        return Instant.class;
    }
    
    /**
     * Returning the same instance works because the final field holds an Instant, which is
     * immutable.
     */
    @Override
    public ISlot copy() {
        return this;
    }
    
    /**
     * Guards null before valueToString, so a slot without a value prints as the text null.
     */
    public String getString() {
        if (mValue == null) return "null";
        return valueToString();
    }
    
    @Override
    public @NotNull CSlotType getType() {
        return CCommonSlotType.INSTANT;
    }
    
    @Override
    public Object getValue() {
        return mValue;
    }
    
    @Override
    public int hashCode() {
        return Objects.hash(mValue);
    }
    
    @Override
    public boolean isContentEqualTo(Object aValue) {
        // Matches another CSlotInstant via equals, or a bare Instant equal to the held value.
        return equals(aValue) || Objects.equals(mValue, aValue);
    }
    
    @Override
    public ISlot readSlot(@NotNull DataInput aStream, @NotNull CSlotType aType) throws IOException {
        if (this.getType().equals(aType))
            return new CSlotInstant(aStream);
        return null;
    }
    
    @Override
    public void toStream(@NotNull DataOutput aStream) throws IOException {
        CUtilInstant.toStream(aStream, mValue);
    }
    
    @Override
    public String toString() {
        return getString();
    }
    
    @Override
    public @NotNull String valueToString() {
        return CUtilInstant.valueToString(mValue);
    }
    
    @Override
    public @Nullable Object toJson(@NotNull Map<Integer, byte[]> aBinaries) {
        // A missing value is written as JSON null instead of an ISO string.
        if (mValue != null)
            return CUtilInstant.valueToIsoString(mValue);
        
        return null;
    }
    
}
