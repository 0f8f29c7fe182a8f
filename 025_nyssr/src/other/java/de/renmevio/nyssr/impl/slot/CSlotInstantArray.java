/*
 * Holds an array of instants as a slot of the instant-array type, and acts as the factory for such
 * slots. The private constructor stores an Arrays.copyOf copy, or null for null input. Since
 * Instant objects cannot change, the copied array is not affected by later writes to the caller's
 * array. Object input goes through CUtilInstantArray.fromObject and binary input through
 * CUtilInstantArray.fromStream. JSON output writes each instant as an ISO string, and fromJson
 * parses such strings back, storing null for unusable children.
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
    /**
     * May be null, and may contain null entries.
     */
    private final @Nullable Instant @Nullable [] mValue;

    CSlotInstantArray() {
        mValue = null;
    }

    private CSlotInstantArray(@Nullable Instant @Nullable [] aValue) {
        // A null input stays null rather than becoming an empty array.
        if (aValue == null) {
            mValue = null;
        } else {
            // copyOf with the same length gives a new array holding the same Instant references.
            mValue = Arrays.copyOf(aValue, aValue.length);
        }
    }

    private static @NotNull CSlotInstantArray fromObject(final @Nullable Object aValue) {
        // A slot passed in is returned as it is, not copied. Every other value is converted by
        // CUtilInstantArray.fromObject.
        if (aValue instanceof CSlotInstantArray) {
            final CSlotInstantArray result = (CSlotInstantArray) aValue;
            return result;
        }

        final Instant[] ii = CUtilInstantArray.fromObject(aValue);
        return new CSlotInstantArray(ii);
    }

    private static @NotNull CSlotInstantArray fromList(final @NotNull List<?> aValue) {
        final Instant[] arr = CUtilInstantArray.fromList(aValue);
        return new CSlotInstantArray(arr);
    }

    private static @NotNull CSlotInstantArray fromStream(final @NotNull DataInput aStream)
            throws IOException {
        final Instant[] value = CUtilInstantArray.fromStream(aStream);
        return new CSlotInstantArray(value);
    }

    private static @NotNull CSlotInstantArray fromString(final @NotNull String aValue) {
        final Instant[] value = CUtilInstantArray.fromString(aValue);
        return new CSlotInstantArray(value);
    }

    @Override
    @Nullable public ISlot fromObject(
            final @NotNull CSlotType aType,
            final @Nullable Object aValue) {
        // Builds a slot only for the instant-array type; any other requested type returns null.
        if (getType().equals(aType)) {
            return fromObject(aValue);
        }
        return null;
    }

    @Override
    @Nullable public ISlot fromJson(
            final @Nullable Object aValue,
            final @NotNull Map<Integer, byte[]> aByteArrayStore) {
        if (aValue instanceof CJsonArray) {
            final CJsonArray arr = (CJsonArray) aValue;
            final Instant[] values = new Instant[arr.size()];

            int i = 0;

            for(final Object child : arr.getChildren()) {
                // Only a String that CUtilString.isValid accepts is parsed with
                // CUtilInstant.fromIsoString. Any other child stores null, so the array has one
                // entry per child.
                if (child instanceof String && CUtilString.isValid((String) child)) {
                    values[i++] = CUtilInstant.fromIsoString((String) child);
                    continue;
                }

                values[i++] = null;
            }

            return new CSlotInstantArray(values);
        }
        return null;
    }

    @Override
    public boolean equals(final @Nullable Object aObj) {
        if (this == aObj) return true;
        if (aObj == null) return false;
        if (getClass() != aObj.getClass()) return false;

        final CSlotInstantArray other = (CSlotInstantArray) aObj;
        return CUtilInstantArray.isEqual(mValue, other.mValue);
    }

    @Override
    public @NotNull Class<?> getClassOfProducedObject() {
        return Instant[].class;
    }

    @Override
    public ISlot copy() {
        // The constructor copies mValue, so the new slot gets its own array but shares the Instant
        // objects.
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
        // Arrays.hashCode gives 0 for a null array and hashes each entry with Instant.hashCode,
        // using 0 for null entries.
        return Arrays.hashCode(mValue);
    }

    @Override
    public boolean isContentEqualTo(final @Nullable Object aValue) {
        // Objects.deepEquals is true when both are null. For arrays it compares element by
        // element, so any Object array with equal entries matches, not only an Instant array. A
        // non-array argument such as a List returns false.
        return Objects.deepEquals(mValue, aValue);
    }

    @Override
    @Nullable public ISlot readSlot(
            final @NotNull DataInput aStream,
            final @NotNull CSlotType aType)
            throws IOException {
        if (getType().equals(aType)) {
            return fromStream(aStream);
        }

        return null;
    }

    @Override
    public void toStream(final @NotNull DataOutput aStream) throws IOException {
        // The binary form comes from CUtilInstantArray.toStream and is read back by fromStream
        // through CUtilInstantArray, so the two must agree.
        CUtilInstantArray.toStream(aStream, mValue);
    }

    @Override
    public @NotNull String toString() {
        // toString and valueToString produce the same text.
        return CUtilInstantArray.toString(mValue);
    }

    @Override
    public @NotNull String valueToString() {
        return CUtilInstantArray.toString(mValue);
    }

    @Override
    public @Nullable Object toJson(
            final @NotNull Map<Integer, byte[]> aBinaries) {
        // A null or an empty array yields null, not an empty JSON array.
        if (mValue == null || mValue.length <= 0) {
            return null;
        }

        final CJsonArray arr = new CJsonArray();

        for(final Instant i : mValue) {
            // Each entry, null ones included, is handed to CUtilInstant.valueToIsoString, and the
            // results are added in array order.
            arr.add(CUtilInstant.valueToIsoString(i));
        }

        return arr;
    }
}
