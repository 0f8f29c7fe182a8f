/*
 * A mutable map of string keys to string values, with a dirty flag that is set only when put or
 * remove actually changes the content. Instances can be built from another property set, from
 * comma-separated "key=value" text, from a list, from a string-array string or from a binary
 * stream. The static factories clear the flag after filling, so a freshly loaded set reads as
 * clean. Query methods compare this set with another one (subset test, shared keys, equal values),
 * and some can remove the matches from this set. toStream writes a count followed by each pair
 * through CStringProperty, and fromStream reads that same layout back.
 */
package de.renmevio.nyssr.util.properties;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.util.CPositiveInteger;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilStringArray;
import de.renmevio.nyssr.util.key.CUtilNormalize;
import de.renmevio.nyssr.util.string.builder.CPairListStringBuilder;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CStringProperties implements IReadOnlyStringProperties
{
    /**
     * Backing store for all pairs; the Map constructor uses the caller's map as is, so changes
     * made through either reference are seen by both.
     */
    private final Map<String, String> mMap;

    /**
     * Set when put stores a new or changed value or remove deletes an existing key; cleared only
     * by the constructors and resetDirtyFlag.
     */
    private boolean mIsDirty;

    public CStringProperties()
    {
        mMap = new HashMap<>();
        mIsDirty = false;
    }

    public CStringProperties(@Nullable final IReadOnlyStringProperties aValue)
    {
        if (aValue == null) {
            mMap = new HashMap<>();
        }
        else {
            // Sized ten entries above the source size; each value is read with an empty-string
            // default.
            mMap = new HashMap<>(aValue.size() + 10);
            for (final String key : aValue.getKeys()) {
                mMap.put(key, aValue.get(key, ""));
            }
        }
        mIsDirty = false;
    }

    public CStringProperties(@Nullable final String aProperties)
    {
        mMap = new HashMap<>();
        if (aProperties != null) {
            // Example: " a = 1 , b,, c=x=y " gives a="1", b="" and c="x=y": pieces are split at
            // commas, empty pieces are skipped, and each pair splits only at its first "="; a
            // later duplicate key overwrites an earlier one.
            final String[] split = aProperties.trim().split(",");
            for (String pair : split) {
                pair = pair.trim();
                if (pair.isEmpty()) {
                    continue;
                }
                final String[] split2 = pair.trim().split("=", 2);
                mMap.put(split2[0].trim(), split2.length > 1 ? split2[1].trim() : "");
            }
        }
        mIsDirty = false;
    }

    public CStringProperties(@NotNull final Map<String, String> aMap)
    {
        // The map is not copied, and its existing content does not mark the set dirty.
        mMap = aMap;
        mIsDirty = false;
    }

    @NotNull
    public static CStringProperties fromList(@Nullable final List<?> aList) throws CException
    {
        final CStringProperties sps = new CStringProperties();
        if (aList != null) {
            // Elements that are not Strings are skipped; each String is parsed by CStringProperty,
            // which throws CException for an empty key.
            for (final Object o : aList) {
                if (o instanceof String) {
                    final CStringProperty sp = new CStringProperty((String) o);
                    sps.put(sp);
                }
            }
        }
        // The puts above set the dirty flag, so it is cleared to present the new set as
        // unmodified.
        sps.resetDirtyFlag();
        return sps;
    }

    @NotNull
    public static CStringProperties fromStream(@NotNull final DataInput aStream) throws IOException
    {
        final CStringProperties sps = new CStringProperties();
        // The entry count comes first and then that many key/value pairs, in the layout that
        // toStream writes.
        final int count = CPositiveInteger.fromStream(aStream);
        for (int i = 0; i < count; i++) {
            final CStringProperty sp = CStringProperty.fromStream(aStream);
            sps.put(sp);
        }
        sps.resetDirtyFlag();
        return sps;
    }

    @NotNull
    public static CStringProperties fromStringArrayString(@Nullable final String aString) throws CException
    {
        final CStringProperties sps = new CStringProperties();
        if (aString != null) {
            final String[] strings = CUtilStringArray.fromString(aString);
            for (final String s : strings) {
                sps.put(s);
            }
        }
        sps.resetDirtyFlag();
        return sps;
    }

    /**
     * Equal random keys would overwrite each other, leaving fewer than aSize entries; unlike the
     * other factories, the dirty flag stays set.
     */
    @NotNull
    public static Object random(final int aSize)
    {
        final CStringProperties sp = new CStringProperties();
        for (int i = 0; i < aSize; i++) {
            sp.put(CStringProperty.random());
        }
        return sp;
    }

    @NotNull
    public CStringProperties addAll(@Nullable final CStringProperties aProperties)
    {
        if (aProperties != null) {
            // Each pair goes through put, so existing keys are overwritten and the flag is set
            // only if a value changes.
            aProperties.mMap.forEach(this::put);
        }
        return this;
    }

    /**
     * Note: existing empty values are kept!
     */
    public void addMissing(@NotNull final CStringProperties aDefaultProperties) {

        // Only keys whose get returns null here are copied from the defaults.
        for (final String key : aDefaultProperties.getKeys()) {
            final String value = get(key);
            if (value == null) {
                put(key, aDefaultProperties.get(key));
            }
        }
    }

    @Override
    public boolean contains(@NotNull final CStringProperties aFilter)
    {
        // Every filter pair must be present here with an equal value, and an empty filter passes;
        // a key missing here yields null, which never equals v.
        for (final Map.Entry<String, String> e : aFilter.mMap.entrySet()) {
            final String v = e.getValue();
            if (!v.equals(mMap.get(e.getKey()))) {
                return false;
            }
        }
        return true;
    }

    public void ensure(@NotNull final String aKey, @NotNull final String aValue) {
        if (get(aKey) == null) {
            put(aKey, aValue);
        }
    }

    @Override
    public boolean equals(final Object aO)
    {
        if (this == aO) return true;
        if (aO == null || getClass() != aO.getClass()) return false;
        final CStringProperties that = (CStringProperties) aO;
        return mMap.equals(that.mMap);
    }

    @Override
    public boolean existKey(@NotNull final String aKey)
    {
        return mMap.containsKey(aKey);
    }

    @Override
    public String get(@NotNull final String aKey)
    {
        return mMap.get(aKey);
    }

    @Override
    public String getNormalized(@NotNull final String aKey) {
        // The key is normalized before lookup, but put stores keys unchanged, so a hit needs the
        // key to have been stored in normalized form.
        return mMap.get(CUtilNormalize.normalize(aKey));
    }

    @Override
    public String get(@NotNull final String aKey, @Nullable final String aDefault)
    {
        final String value = get(aKey);
        return value == null ? aDefault : value;
    }

    @Override
    public String getNormalized(@NotNull final String aKey, @Nullable final String aDefault) {
        final String value = get(CUtilNormalize.normalize(aKey));
        return value == null ? aDefault : value;
    }
    public String get(@NotNull final String @NotNull [] aKeys, @Nullable final String aDefault) {

        // Keys are tried in array order; the first value that CUtilString.isValid accepts wins,
        // otherwise aDefault.
        for (final String key : aKeys) {
            final String v = get(key);
            if (CUtilString.isValid(v)) {
                return v;
            }
        }
        return aDefault;
    }

    @Override
    @NotNull
    public CStringProperties getDoubles(
            @NotNull final IReadOnlyStringProperties aCompare,
            final boolean aRemove
    )
    {
        final CStringProperties doubles = new CStringProperties();
        // Collects keys present here whose values equal aCompare's, taking the value from here;
        // with aRemove those keys are then removed here, which marks this set dirty.
        for (final String key : aCompare.getKeys()) {
            final String valueWork = get(key);
            if (valueWork != null) {
                final String valueCompare = aCompare.get(key);

                if (CUtilString.equals(valueCompare, valueWork)) {

                    doubles.put(key, valueWork);
                    if (aRemove) {
                        remove(key);
                    }
                }
            }
        }
        return doubles;
    }

    /**
     * @param aCompare          compare properties
     * @param aValueFromCompare take the values from aCompare instead of mine
     * @return properties whose keys exist here and also in aCompare
     */
    @Override
    @NotNull
    public CStringProperties getExisting(
            @NotNull final IReadOnlyStringProperties aCompare,
            final boolean aValueFromCompare
    ) {
        // Delegates with aRemove false, so this set is left unchanged.
        return getExisting(aCompare, false, aValueFromCompare);
    }

    @NotNull
    public CStringProperties getExisting(
            @NotNull final IReadOnlyStringProperties aCompare,
            final boolean aRemove,
            final boolean aValueFromCompare
    ) {

        final CStringProperties result = new CStringProperties();
        for (final String key : aCompare.getKeys()) {
            // Example: this {a=1, b=2} and compare {b=9, c=3} give {b=2}, or {b=9} when
            // aValueFromCompare is true.
            if (existKey(key)) {
                final String value;
                if (aValueFromCompare) {
                    value = aCompare.get(key);
                }
                else {
                    value = get(key);
                }
                result.put(key, value);
                if (aRemove) {
                    remove(key);
                }
            }
        }
        return result;
    }

    @Override
    @Contract(" -> new")
    @NotNull
    public Collection<String> getKeys()
    {
        // Returns a snapshot list, so entries can be removed from this set while the caller
        // iterates over it.
        return new ArrayList<>(mMap.keySet());
    }

    @Override
    public int hashCode()
    {
        return mMap.hashCode();
    }

    @Override
    public boolean isEmpty()
    {
        return size() == 0;
    }

    @Override
    @NotNull
    public CStringProperties copy()
    {
        // The copy gets its own HashMap and a clear dirty flag.
        return new CStringProperties(this);
    }

    /**
     * @param aProperties his
     * @return true, if he is null or empty, or if his keys (and values) are equal to mine
     */
    @Override
    public boolean match(@Nullable final IReadOnlyStringProperties aProperties)
    {
        if (aProperties == null || aProperties.isEmpty()) {
            return true;
        }
        // has content

        boolean match = true;
        // Stops at the first key of the argument whose value differs here; a key missing here
        // gives null and fails unless his value is null too.
        for (final String key : aProperties.getKeys()) {
            final String hisValue = aProperties.get(key);
            final String myValue = get(key);

            if (!Objects.equals(myValue, hisValue)) {
                match = false;
                break;
            }
        }
        return match;
    }

    public String remove(@NotNull final String aKey)
    {
        final String removed = mMap.remove(aKey);
        if (removed != null) {
            mIsDirty = true;
        }
        return removed;
    }

    public boolean put(@NotNull final CStringProperty aProperty)
    {
        return put(aProperty.getKey(), aProperty.getValue());
    }

    public boolean put(@NotNull final String aKeyValue) throws CException {
        final CStringProperty sp = new CStringProperty(aKeyValue);
        return put(sp);
    }

    public boolean put(@NotNull final String aKey, @NotNull final String aValue)
    {
        final String oldValue = get(aKey);
        // Storing an equal value returns false and leaves the flag unchanged, so the return value
        // tells whether the map changed.
        if (oldValue != null && oldValue.equals(aValue)) {
            return false;
        }
        mMap.put(aKey, aValue);
        mIsDirty = true;
        return true;
    }

    @Override
    public int size()
    {
        return mMap.size();
    }

    /**
     * Just does take over, when property exists in aAttributes.
     */
    public void takeOverIf(@NotNull final CStringProperties aAttributes, @NotNull final String aName)
    {
        final String s = aAttributes.get(aName);
        if (s != null) {
            put(aName, s);
        }
    }

    @Override
    public void toStream(@NotNull final DataOutput aStream) throws IOException
    {
        // The count is written before the pairs; an empty key would be written as "Unknown"
        // because the CStringProperty constructor replaces it.
        CPositiveInteger.toStream(aStream, size());
        for (final Map.Entry<String, String> entry : mMap.entrySet()) {
            final CStringProperty sp = new CStringProperty(entry.getKey(), entry.getValue());
            sp.toStream(aStream);
        }
    }

    @Override
    public String toString()
    {
        // The builder also serves as the comparator, so the output order does not depend on
        // HashMap iteration order.
        final CPairListStringBuilder sb = new CPairListStringBuilder();
        mMap
                .entrySet()
                .stream()
                .sorted(sb)
                .forEach(sb::append);
        return sb.toString();
    }

    @Override
    public void valueToList(@NotNull final List<String> aList)
    {
        for (final Map.Entry<String, String> entry : mMap.entrySet()) {
            final CStringProperty sp = new CStringProperty(entry.getKey(), entry.getValue());
            sp.valueToList(aList);
        }
    }

    @Override
    @NotNull
    public String valueToString()
    {
        // Each pair is rendered as "key=value" (the value is left out when CUtilString.isValid
        // rejects it) and joined by toStringWithPipe; the order follows HashMap iteration.
        final List<String> list = new ArrayList<>(size());
        valueToList(list);
        String[] arr = new String[list.size()];
        arr = list.toArray(arr);
        return CUtilStringArray.toStringWithPipe(arr);
    }

    /**
     * The only way to clear the flag after construction.
     */
    public void resetDirtyFlag() {
        mIsDirty = false;
    }
    public boolean isDirty() { return mIsDirty; }
}
