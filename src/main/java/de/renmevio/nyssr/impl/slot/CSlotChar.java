/*
 * Wraps a single char as a slot of type CHAR and acts as the factory for such slots. The public
 * fromObject and readSlot check the requested type and return null on a mismatch; otherwise
 * private builders accept a Character, a String, the first element of a List, or two bytes from a
 * stream. Any other input gives char 0. JSON stores the char as a String through
 * CUtilChar.toString and reads it back with CUtilChar.fromString. A non-String JSON value yields
 * null. The Character is immutable, so copy shares the instance.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilChar;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotChar implements ISlot, ISingleSlotTypeFactory {
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // constructors
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @SuppressWarnings("NullableProblems")
    CSlotChar() {
        // Char 0 is the fallback value for unrecognised input and for empty lists.
        mValue = (char) 0;
    }

    private CSlotChar(final char aValue) {
        mValue = aValue;
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // static constructors
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private static @NotNull CSlotChar fromObject(final @Nullable Object aValue) {
        // Only Character, String and List are recognised, so an Integer 65 gives char 0 rather
        // than 'A'.
        if (aValue instanceof Character) {
            return new CSlotChar((Character) aValue);
        }
        else if (aValue instanceof String) {
            return fromString((String) aValue);
        }
        else if (aValue instanceof List) {
            return fromList((List<?>) aValue);
        }
        else {
            return new CSlotChar();
        }
    }

    private static @NotNull CSlotChar fromList(final @NotNull List<?> aValue) {
        if (aValue.isEmpty()) {
            return new CSlotChar();
        }
        else {
            // Only the first element is used. A nested list recurses, and an empty list gives char
            // 0.
            final @Nullable Object object = aValue.get(0);
            return fromObject(object);
        }
    }

    private static @NotNull CSlotChar fromStream(final @NotNull DataInput aStream) throws IOException {
        // readChar consumes two bytes, high byte first, matching writeChar in toStream.
        final char cv = aStream.readChar();
        return new CSlotChar(cv);
    }

    private static @NotNull CSlotChar fromString(final @NotNull String aValue) {
        // How a String of any length becomes one char is decided entirely by CUtilChar.fromString.
        final char cv = CUtilChar.fromString(aValue);
        return new CSlotChar(cv);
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
        // Only a String is accepted. A JSON number such as 65 returns null instead of a slot.
        if (aValue instanceof String) {
            final char c = CUtilChar.fromString((String) aValue);
            return new CSlotChar(c);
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

        final CSlotChar other = (CSlotChar) aObj;

        // Character.equals compares the char values.
        return mValue.equals(other.mValue);
    }

    @Override
    public @NotNull Class<?> getClassOfProducedObject() {
        return Character.class;
    }

    @Override
    public @NotNull ISlot copy() {
        // Sharing this instance is enough because the only state is a final, immutable Character.
        return this;
    }

    @Override
    public @NotNull CSlotType getType() {
        return CCommonSlotType.CHAR;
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
        // Only a Character with the same value matches, so the one-character String "a" compares
        // false against 'a'.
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
        aStream.writeChar(mValue);
    }

    @Override
    @Contract(pure = true, value = " -> new")
    public @NotNull String toString() {
        // Character.toString gives a one-character string, and valueToString below returns the
        // same text.
        return Character.toString(mValue);
    }

    @Override
    @Contract(pure = true, value = " -> new")
    public @NotNull String valueToString() {
        return Character.toString(mValue);
    }

    @Override
    @Contract(pure = true, value = "_ -> new")
    public @NotNull Object toJson(final @NotNull Map<Integer, byte[]> aBinaries) {
        // JSON uses CUtilChar.toString rather than Character.toString, pairing with the
        // CUtilChar.fromString used in fromJson.
        return CUtilChar.toString(mValue);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // private attributes
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private final @NotNull Character mValue;


};
