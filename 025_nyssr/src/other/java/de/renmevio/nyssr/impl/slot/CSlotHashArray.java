/*
 * Holds an array of digests as a slot of the hash-array type, and builds such slots from objects,
 * strings, lists, JSON arrays and binary input. Unlike a slot that may hold null, its array is
 * never null: the no-argument constructor stores an empty array, and the private constructor
 * always stores a new array. The binary layout is an element count written with CPositiveInteger,
 * followed by each digest's own encoding. fromStream reads this layout back through CHashFactory.
 * JSON conversion goes element by element through CUtilJsonHash, and the byte-array map is passed
 * along in both directions.
 */
package de.renmevio.nyssr.impl.slot;

import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonHash;
import de.renmevio.nyssr.slot.CCommonSlotType;
import de.renmevio.nyssr.slot.CSlotType;
import de.renmevio.nyssr.slot.ISingleSlotTypeFactory;
import de.renmevio.nyssr.slot.ISlot;
import de.renmevio.nyssr.util.CPositiveInteger;
import de.renmevio.nyssr.util.CUtilStringArray;
import de.renmevio.nyssr.util.hash.CHashFactory;
import de.renmevio.nyssr.util.hash.IDigest;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CSlotHashArray implements ISlot, ISingleSlotTypeFactory {
    /**
     * Never null and possibly empty; equality, hashing, streaming and text output all read it
     * directly.
     */
    @NotNull
    private final IDigest[] mValue;

    CSlotHashArray() {
        mValue = new IDigest[0];
    }

    private CSlotHashArray(final IDigest[] aValue) {
        mValue = copy(aValue);
    }

    /**
     * Dispatches on the runtime type in this order: IDigest array, String, List. Anything else,
     * including null, gives an empty slot.
     */
    private static @NotNull CSlotHashArray fromObject(final @Nullable Object aValue) {
        if(aValue instanceof IDigest[]) {
            return new CSlotHashArray((IDigest[]) aValue);
        }

        if(aValue instanceof String) {
            return fromString((String) aValue);
        }

        if(aValue instanceof List<?>) {
            return fromList((List<?>) aValue);
        }

        return new CSlotHashArray();
    }

    private static @NotNull CSlotHashArray fromList(final @NotNull List<?> aValue) {
        // An empty list returns the empty slot at once.
        if(aValue.isEmpty()) {
            return new CSlotHashArray();
        }

        final List<IDigest> list = new ArrayList<>();

        // Flattens the elements into one list. Nulls are skipped, single digests are added, and
        // digest arrays are expanded in place. Strings are kept only when CHashFactory parses them
        // to a non-null digest, and other types are ignored. For example, [d1, null, {d2, d3}, 7]
        // gives d1, d2, d3.
        for(final Object element : aValue) {
            if (element == null) {
                continue;
            }

            if (element instanceof IDigest) {
                final IDigest e = (IDigest) element;
                list.add(e);
                continue;
            }

            if (element instanceof IDigest[]) {
                final IDigest[] ee = (IDigest[]) element;
                Collections.addAll(list, ee);
                continue;
            }

            if (element instanceof String) {
                final String s = (String) element;
                final IDigest ta = CHashFactory.fromString(s);

                if (ta != null) {
                    list.add(ta);
                }
            }
        }

        // Copies the collected digests into an array of exactly the list's size, keeping their
        // order.
        final IDigest[] arr = new IDigest[list.size()];
        int pos = 0;

        for (final IDigest element : list) {
            arr[pos] = element;
            pos++;
        }

        return new CSlotHashArray(arr);
    }

    @Contract("_ -> new")
    private static @NotNull CSlotHashArray fromStream(final @NotNull DataInput aStream)
            throws IOException {
        // Reads the element count that toStream writes first. A negative value is clamped to 0, so
        // the loop then reads nothing and the slot is empty.
        int len = CPositiveInteger.fromStream(aStream);

        if(len < 0) {
            len = 0;
        }

        final List<IDigest> list = new ArrayList<>();

        // Reads exactly len digests in stream order, each one decoded by CHashFactory.fromStream.
        for(int i = 0; i < len; ++i) {
            list.add(CHashFactory.fromStream(aStream));
        }

        return new CSlotHashArray(list.toArray(new IDigest[0]));
    }

    @Contract("_ -> new")
    private static @NotNull CSlotHashArray fromString(final @NotNull String aValue) {
        // The string is split into parts by CUtilStringArray; a null or empty result gives the
        // empty slot.
        final String[] result = CUtilStringArray.fromString(aValue);

        if(result == null || result.length == 0) {
            return new CSlotHashArray();
        }

        final List<IDigest> value = new ArrayList<>();

        // Parts that do not parse as a digest are dropped, so the array can be shorter than the parts.
        for(int i = 0; i < result.length; ++i) {
            final IDigest digest = CHashFactory.fromString(result[i]);

            if(digest != null) {
                value.add(digest);
            }
        }

        return new CSlotHashArray(value.toArray(new IDigest[0]));
    }

    /**
     * Rebuilds the input through an ArrayList, so the stored array is a new array rather than the
     * caller's. An empty input returns a new zero-length array.
     */
    private static @NotNull IDigest @NotNull[] copy(final @Nullable IDigest[] aValue) {
        final ArrayList<IDigest> list = new ArrayList<>(Arrays.asList(aValue));

        if(list.isEmpty()) {
            return new IDigest[0];
        }

        return list.toArray(new IDigest[0]);
    }

    /**
     * Builds a slot only for the hash-array type; any other requested type returns null.
     */
    @Override
    @Nullable public ISlot fromObject(final @NotNull CSlotType aType, final @Nullable Object aValue) {
        if(getType().equals(aType)) {
            return fromObject(aValue);
        }

        return null;
    }

    @Override
    public @Nullable ISlot fromJson(
            final @Nullable Object aValue,
            final @NotNull Map<Integer, byte[]> aByteArrayStore) {
        if(aValue instanceof CJsonArray) {
            final CJsonArray arr = (CJsonArray)aValue;
            // The array is sized from the JSON array and filled in child order. Each child is
            // decoded by CUtilJsonHash with the byte-array store, and its result is stored as it
            // comes.
            final IDigest[] values = new IDigest[arr.size()];

            int i = 0;

            for(final Object child : arr.getChildren()) {
                values[i++] = CUtilJsonHash.fromJson(child, aByteArrayStore);
            }

            return new CSlotHashArray(values);
        }

        return null;
    }

    @Override
    public boolean equals(final @Nullable Object aObj) {
        if(this == aObj) {
            return true;
        }

        if(aObj == null) {
            return false;
        }

        if(getClass() != aObj.getClass()) {
            return false;
        }

        final CSlotHashArray other = (CSlotHashArray) aObj;
        // Arrays.equals compares position by position using each digest's equals, so both order
        // and length matter.
        return Arrays.equals(mValue, other.mValue);
    }

    @Override
    public @NotNull Class<?> getClassOfProducedObject() {
        return IDigest[].class;
    }

    @Override
    public @NotNull ISlot copy() {
        return this;
    }

    @Override
    public @NotNull CSlotType getType() {
        return CCommonSlotType.HASH_ARRAY;
    }

    @Override
    public @NotNull Object getValue() {
        return mValue;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mValue);
    }

    @Override
    public boolean isContentEqualTo(final @Nullable Object aValue) {
        final IDigest[] array = mValue;
        // A null or non-IDigest-array argument fails the instanceof test and returns false;
        // otherwise the arrays are compared element-wise.
        return aValue instanceof IDigest[] && Arrays.equals(array, (IDigest[]) aValue);
    }

    @Override
    @Nullable public ISlot readSlot(final @NotNull DataInput aStream, final @NotNull CSlotType aType)
            throws IOException {
        if(getType().equals(aType)) {
            return fromStream(aStream);
        }

        return null;
    }

    @Override
    public void toStream(final @NotNull DataOutput aStream) throws IOException {
        // The count goes first so fromStream knows how many digests follow; changing this order
        // breaks reading.
        CPositiveInteger.toStream(aStream, mValue.length);

        for(final IDigest element : mValue) {
            element.toStream(aStream);
        }
    }

    @Override
    public @NotNull String toString() {
        // toString and valueToString produce the same Arrays.toString text.
        return Arrays.toString(mValue);
    }

    @Override
    @Contract(pure = true)
    public @NotNull String valueToString() {
        return Arrays.toString(mValue);
    }

    @Override
    public @Nullable Object toJson(final @NotNull Map<Integer, byte[]> aBinaries) {
        // An empty array yields null, not an empty JSON array.
        if (mValue == null || mValue.length <= 0) {
            return null;
        }

        final CJsonArray arr = new CJsonArray();

        for(final IDigest i : mValue) {
            final Object o = CUtilJsonHash.toJson(i, aBinaries);
            // A digest that CUtilJsonHash turns into null is written as Boolean.FALSE, so the JSON
            // array keeps one entry per digest.
            arr.add(o == null ? Boolean.FALSE : o);
        }

        return arr;
    }
}
