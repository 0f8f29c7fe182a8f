/*
 * Wraps a java.awt.Color as a slot of type COLOR and also acts as the factory for such slots.
 * fromObject and readSlot check the requested type and return null on a mismatch. Otherwise they
 * build from a Color, a String, the first element of a List, or stream data read by CUtilColor.
 * The constructor maps a null color to white, so the value is never null. JSON uses hex text with
 * alpha through CUtilColor. A non-String JSON value returns null, and copy shares the instance.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.swing.color.CUtilColor;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CSlotColor implements ISlot, ISingleSlotTypeFactory {
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // constructors
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @SuppressWarnings("NullableProblems")
    CSlotColor() {
        // White is the fallback color for unrecognised input and for empty lists.
        mValue = Color.WHITE;
    }

    private CSlotColor(final @Nullable Color aValue) {
        // A null result from any CUtilColor parser ends up here and becomes white.
        if (aValue == null) {
            mValue = Color.WHITE;
        }
        else {
            mValue = aValue;
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // static constructors
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static @NotNull CSlotColor fromObject(final @Nullable Object aValue) {
        // Only Color, String and List are recognised, so an Integer RGB value such as 0xFF0000
        // gives white.
        if (aValue instanceof Color) {
            return new CSlotColor((Color) aValue);
        }
        else if (aValue instanceof String) {
            return fromString((String) aValue);
        }
        else if (aValue instanceof List) {
            return fromList((List<?>) aValue);
        }
        else {
            return new CSlotColor();
        }
    }

    private static @NotNull CSlotColor fromList(final @NotNull List<?> aValue) {
        if (aValue.isEmpty()) {
            return new CSlotColor();
        }
        else {
            // Only the first element counts, nested lists recurse, and an empty list gives white.
            final @Nullable Object object = aValue.get(0);
            return fromObject(object);
        }
    }

    private static @NotNull CSlotColor fromStream(final @NotNull DataInput aStream) throws IOException {
        // The bytes read must match what CUtilColor.toStream writes in toStream.
        final @Nullable Color cv = CUtilColor.fromStream(aStream);
        return new CSlotColor(cv);
    }

    private static @NotNull CSlotColor fromString(final @NotNull String aValue) {
        final @Nullable Color cv = CUtilColor.fromString(aValue);
        return new CSlotColor(cv);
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
        if (aValue instanceof String) {
            // The hex text is parsed with fromHexWithAlpha, the mirror of toHexWithAlpha in
            // toJson. A null parse result still produces a white slot.
            final @Nullable Color v = CUtilColor.fromHexWithAlpha((String) aValue);
            return new CSlotColor(v);
        }
        else {
            return null;
        }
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

        final CSlotColor other = (CSlotColor) aObj;

        // Color.equals compares the packed RGBA value.
        return mValue.equals(other.mValue);
    }

    @Override
    public @NotNull Class<?> getClassOfProducedObject() {
        return Color.class;
    }

    @Override
    public @NotNull ISlot copy() {
        // Sharing this instance is enough because Color objects are immutable.
        return this;
    }

    @Override
    public @NotNull CSlotType getType() {
        return CCommonSlotType.COLOR;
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
        CUtilColor.toStream(aStream, mValue);
    }

    @Override
    public @NotNull String toString() {
        // Color.toString shows the class name and the red, green and blue components, but not
        // alpha. valueToString formats through CUtilColor instead.
        return mValue.toString();
    }

    @Override
    public @NotNull String valueToString() {
        return CUtilColor.toString(mValue);
    }

    @Override
    public @NotNull Object toJson(final @NotNull Map<Integer, byte[]> aBinaries) {
        return CUtilColor.toHexWithAlpha(mValue);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // private attributes
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private final @NotNull Color mValue;


};
