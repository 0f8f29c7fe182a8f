/*
 * Wraps a CBitField as a slot value and doubles as the factory for the BIT_FIELD slot type.
 * Incoming objects go through create, which picks a conversion by runtime type. Binary streams use
 * the variable-length CBitField format in both readSlot and toStream, and JSON uses a Base64
 * string of the field's bytes. The wrapped value can be null, for example after a failed string or
 * list parse, and hashCode, copy, isContentEqualTo, the two string methods and toJson each test
 * for that case.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CBitField;
import de.renmevio.nyssr.util.string.CUtilBase64;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotBitField implements ISlot, ISingleSlotTypeFactory {

    /**
     * May be null, as when fromString or fromList caught a parse failure; the default constructor
     * used for the registered prototype supplies an empty field instead.
     */
    private final CBitField mValue;

    CSlotBitField() {
        mValue = new CBitField();
    }

    private CSlotBitField(@Nullable final CBitField aValue) {
        mValue = aValue;
    }

    /**
     * Chooses the conversion by runtime type: null yields an empty field, numeric wrappers and
     * byte arrays go to CBitField constructors, and strings and lists go to the parsing helpers.
     * Any other type leaves result null, so fromObject then reports no slot.
     */
    private static CSlotBitField create(final Object aValue) {
        CSlotBitField result = null;
        if (aValue == null) {
            result = new CSlotBitField();
        }
        else if (aValue instanceof CBitField value) {
            result = new CSlotBitField(value);
        }
        else if (aValue instanceof Integer value) {
            final CBitField bf =new CBitField(value.intValue());
            result = new CSlotBitField(bf);
        }
        else if (aValue instanceof Short value) {
            final CBitField bf = new CBitField(value.intValue());
            result = new CSlotBitField(bf);
        }
        else if (aValue instanceof Long value) {
            // Long is narrowed with intValue, so only the low 32 bits survive: 0x1_0000_0005L
            // becomes 5.
            final CBitField bf = new CBitField(value.intValue());
            result = new CSlotBitField(bf);
        }
        else if (aValue instanceof Byte value) {
            final CBitField bf = new CBitField(value.byteValue());
            result = new CSlotBitField(bf);
        }
        else if (aValue instanceof byte[] value) {
            final CBitField bf = new CBitField(value);
            result = new CSlotBitField(bf);
        }
        else if (aValue instanceof String value) {
            result = fromString(value);
        }
        else if (aValue instanceof List<?> value) {
            result = fromList(value);
        }
        return result;
    }

    /**
     * A CException from the list parser is swallowed, giving a slot whose value is null instead of
     * a null slot.
     */
    @Contract("_ -> new")
    private static @NotNull CSlotBitField fromList(final List<?> aValue) {
        CBitField bf = null;
        try {
            bf = CBitField.fromList(aValue);
        }
        catch (CException e) {
            // ignore
        }
        return new CSlotBitField(bf);
    }

    private static @NotNull CSlotBitField fromStream(@NotNull final DataInput aStream) throws IOException {
        final CBitField bf = CBitField.fromStreamVariableLength(aStream);
        return new CSlotBitField(bf);
    }

    /**
     * Same rule as fromList: a string that CBitField cannot parse still yields a slot, holding
     * null.
     */
    @Contract("_ -> new")
    private static @NotNull CSlotBitField fromString(@NotNull final String aValue) {
        CBitField bf = null;
        try {
            bf = CBitField.fromString(aValue);
        }
        catch (CException e) {
            // ignore
        }
        return new CSlotBitField(bf);
    }

    @Override
    public @Nullable ISlot fromObject(@NotNull final CSlotType aType, @Nullable final Object aValue) {
        // The prototype answers only for BIT_FIELD and returns null for every other type.
        if(getType().equals(aType)) {
            return create(aValue);
        }
        return null;
        }

    @Override
    public @Nullable ISlot fromJson(@Nullable final Object aValue,
                                    @NotNull final Map<Integer, byte[]> aByteArrayStore) {
        // Only a Base64 string is accepted. toJson writes that form, but it writes null for an
        // empty or null field, and this method turns null into no slot at all rather than an empty
        // one.
        if(aValue instanceof String value) {
            final byte[] bytes = CUtilBase64.decode(value);
            final CBitField bf = new CBitField(bytes);
            return new CSlotBitField(bf);
        }
        return null;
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
        final CSlotBitField other = (CSlotBitField) aObj;
        // Compared through the static two-argument CBitField.equals rather than mValue.equals,
        // since either side's value may be null.
        return CBitField.equals(mValue,other.mValue);
    }

    @Override
    public @NotNull Class<?> getClassOfProducedObject() {
        return CBitField.class;
    }


    @Override
    public @Nullable ISlot copy() {
        // A null value yields a null copy rather than a slot holding null.
        if (mValue == null) {
            return null;
        }
        final CBitField bf = mValue.getCopy();
        return new CSlotBitField(bf);
    }

    @Override
    public @NotNull CSlotType getType() {
        return CCommonSlotType.BIT_FIELD;
    }

    @Override
    public CBitField getValue() {
        return mValue;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null value leaves the seed untouched, so it hashes to 1.
        if (mValue != null) {
            result = prime * result + mValue.hashCode();
        }
        return result;
    }

    @Override
    public boolean isContentEqualTo(@Nullable final Object aValue) {
        // The identity test also makes a null value equal to a null argument; a null value is
        // equal to nothing else.
        if (mValue == aValue) {
            return true;
        }
        if (mValue != null) {
            return mValue.equals(aValue);
        }
        return false;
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
        // Writes the same variable-length layout that fromStream reads back through readSlot.
        CBitField.toStreamVariableLength(aStream, mValue);
    }

    @Override
    public @NotNull String toString() {
        // toString shows a null value as the text null, while valueToString below gives an empty
        // string for it.
        if (mValue == null) {
            return "null";
        }
        return mValue.toString();
    }

    @Override
    public @NotNull String valueToString() {
        if (mValue == null) {
            return "";
        }
        return mValue.valueToString();
    }

    @Override
    public @Nullable Object toJson(@NotNull final Map<Integer, byte[]> aBinaries) {
        if (mValue != null) {
            final byte[] bytes = mValue.getBytes();
            if (bytes != null && bytes.length > 0) {
                return CUtilBase64.encodeToString(bytes);
            }
        }
        return null;
    }
} // end CSlotBitField
