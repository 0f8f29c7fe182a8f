/*
 * Holds an array of ZonedDateTime values as a slot and also acts as the factory that builds such
 * slots. The factory methods fromObject, fromJson and readSlot first check the requested slot type
 * or the input shape. When it does not match they return null; otherwise they hand off to private
 * static builders that turn arrays, strings, lists or a binary stream into a new instance. The
 * stored array may be null, and toStream, toJson, valueToString and toString turn it back into
 * binary, JSON and text forms.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CUtilObjectArray;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilStringArray;
import de.renmevio.nyssr.util.array.CUtilArray;
import de.renmevio.nyssr.util.time.CUtilZonedDateTime;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotZonedDateTimeArray implements ISlot, ISingleSlotTypeFactory {

    /**
     * Null means no value. Null, empty or unparsable-to-parts string input and empty list input
     * are all stored as null, not as an empty array.
     */
    @Nullable
    private final ZonedDateTime[] mValue;

    /**
     * Gives an instance with a null value; the interface factory methods can be called on such an
     * instance.
     */
    CSlotZonedDateTimeArray() {
        this.mValue = null;
    }

    private CSlotZonedDateTimeArray(final @Nullable ZonedDateTime[] aValue) {
        // Copies the array, so later changes to the caller's array do not reach this slot; the
        // ZonedDateTime elements are shared, as they are immutable.
        mValue = aValue == null ? null : Arrays.copyOf(aValue, aValue.length);
    }

    /**
     * Dispatches on the runtime type: a ZonedDateTime array is copied, a String is parsed and a
     * List is flattened. Any other type, including null, yields an empty slot rather than an
     * error.
     */
    private static @NotNull CSlotZonedDateTimeArray fromObject(final @Nullable Object aValue) {
        if (aValue instanceof ZonedDateTime[]) {
            return new CSlotZonedDateTimeArray((ZonedDateTime[]) aValue);
        } else if (aValue instanceof String) {
            return fromString((String) aValue);
        } else if (aValue instanceof List) {
            return fromList((List)aValue);
        } else {
            return new CSlotZonedDateTimeArray();
        }
    }

    /**
     * Flattens the list. Null elements are dropped, ZonedDateTime elements are taken as is, nested
     * ZonedDateTime arrays are expanded in place, strings are parsed as ISO text, and elements of
     * other types are skipped. For example [t1, null, [t2, t3], 42] gives [t1, t2, t3].
     */
    private static @NotNull CSlotZonedDateTimeArray fromList(final @NotNull List<?> aValue) {
        if (aValue.isEmpty()) {
            return new CSlotZonedDateTimeArray();
        } else {
            final List<ZonedDateTime> list = new ArrayList<>();
            for (Object element : aValue) {
                if (element == null) {
                    continue;
                }
                if (element instanceof ZonedDateTime e) {
                    list.add(e);
                } else if (element instanceof ZonedDateTime[] ee) {
                    list.addAll(Arrays.asList(ee));
                } else if (element instanceof String s) {
                    final ZonedDateTime ta = CUtilZonedDateTime.fromIsoString(s);
                    list.add(ta);
                }
            }

            final ZonedDateTime[] arr = new ZonedDateTime[list.size()];
            int pos = 0;
            for (ZonedDateTime element : list) {
                arr[pos] = element;
                pos++;
            }

            return new CSlotZonedDateTimeArray(arr);
        }
    }

    private static @NotNull CSlotZonedDateTimeArray fromStream(final @NotNull DataInput aStream) throws IOException {
        // The binary layout is defined by CUtilZonedDateTime.arrayFromStream and must match
        // arrayToStream used in toStream; a null result gives an empty slot.
        final @Nullable ZonedDateTime[] value = CUtilZonedDateTime.arrayFromStream(aStream);
        return new CSlotZonedDateTimeArray(value);
    }

    /**
     * Each part returned by CUtilStringArray.fromString is parsed as ISO text in order, so the
     * result has exactly one entry per part.
     */
    private static @NotNull CSlotZonedDateTimeArray fromString(final String aValue) {
        if (aValue == null || aValue.isEmpty()) {
            return new CSlotZonedDateTimeArray();
        } else {
            final String[] result = CUtilStringArray.fromString(aValue);
            if (result == null || result.length == 0) {
                return new CSlotZonedDateTimeArray();
            }
            final ZonedDateTime[] value = new ZonedDateTime[result.length];
            for (int i = 0; i < result.length; i++) {
                value[i] = CUtilZonedDateTime.fromIsoString(result[i]);
            }
            return new CSlotZonedDateTimeArray(value);
        }
    }

    @Override
    public @Nullable ISlot fromObject(final @NotNull CSlotType aType, final @Nullable Object aValue) {
        // Only the slot type from getType is served; null tells the caller that this factory does
        // not handle the requested type.
        if (getType().equals(aType)) {
            return fromObject(aValue);
        } else {
            return null;
        }
    }

    @Override
    public @Nullable ISlot fromJson(final @Nullable Object aValue, final @NotNull Map<Integer, byte[]> aByteArrayStore) {
        // Each JSON child maps to one entry at the same index, so positions are kept even for
        // unusable children. A string accepted by CUtilString.isValid is parsed as ISO text; any
        // other child becomes null. A non-array value, including null, gives null rather than an
        // empty slot.
        if (aValue instanceof CJsonArray arr) {
            final ZonedDateTime[] values = new ZonedDateTime[arr.size()];
            int i = 0;
            for (Object child : arr.getChildren()) {
                if (child instanceof String && CUtilString.isValid((String) child)) {
                    values[i++] = CUtilZonedDateTime.fromIsoString((String) child);
                } else {
                    values[i++] = null;
                }
            }
            return new CSlotZonedDateTimeArray(values);
        } else {
            return null;
        }
    }

    @Override public boolean equals(final @Nullable Object aObj) {
        if (this == aObj) {
            return true;
        }
        if (aObj == null) {
            return false;
        }
        if (getClass() != aObj.getClass()) {
            return false;
        }
        final CSlotZonedDateTimeArray other = (CSlotZonedDateTimeArray)aObj;
        // Arrays.equals compares element by element and treats two null arrays as equal, which
        // matches Arrays.hashCode in hashCode.
        return Arrays.equals(mValue, other.mValue);
    }

    @Override public @NotNull Class<?> getClassOfProducedObject() {
        return ZonedDateTime[].class;
    }

    @Override public ISlot copy() {
        // The constructor copies the array, so the copy gets its own array holding the same
        // elements.
        return new CSlotZonedDateTimeArray(mValue);
    }

    @Override public @NotNull CSlotType getType() {
        return CCommonSlotType.ZONED_DATE_TIME_ARRAY;
    }

    @Override public @Nullable Object getValue() {
        return mValue;
    }

    @Override public int hashCode() {
        return Arrays.hashCode(mValue);
    }

    @Override public boolean isContentEqualTo(final @Nullable Object aValue) {
        // deepEquals lets a caller compare against a plain ZonedDateTime array element by element;
        // a null argument matches only a null value.
        return Objects.deepEquals(mValue, aValue);
    }

    @Override
    public @Nullable ISlot readSlot(final @NotNull DataInput aStream, final @NotNull CSlotType aType) throws IOException {
        // On a type mismatch nothing is read from the stream.
        if (getType().equals(aType)) {
            return fromStream(aStream);
        } else {
            return null;
        }
    }

    @Override public void toStream(final @NotNull DataOutput aStream) throws IOException {
        CUtilZonedDateTime.arrayToStream(aStream, mValue);
    }

    @Override public @NotNull String toString() {
        return CUtilObjectArray.toString(mValue, 1000);
    }

    @Override public @NotNull String valueToString() {
        // Null and empty arrays both give an empty string, so the two cannot be told apart in this
        // form.
        if (mValue == null || mValue.length == 0) {
            return "";
        } else {
            // Each index is rendered with CUtilZonedDateTime.valueToString. Indexes at or past the
            // array length yield a fixed marker string instead, so the lambda never reads out of
            // range.
            return CUtilArray.toString(0, ',', 0, index -> index >= mValue.length
                ? "\uf00bE"
                : CUtilZonedDateTime.valueToString(mValue[index])
            );
        }
    }

    @Override public @Nullable Object toJson(final @NotNull Map<Integer, byte[]> aBinaries) {
        // No value and an empty array both give null.
        if (mValue == null || mValue.length <= 0) {
            return null;
        } else {
            final CJsonArray arr = new CJsonArray();
            for (ZonedDateTime time : mValue) {
                // Null entries become empty strings, so every position stays in the JSON array and
                // its indexes line up with mValue.
                arr.add(time == null ? "" : CUtilZonedDateTime.valueToString(time));
            }
            return arr;
        }
    }

}
