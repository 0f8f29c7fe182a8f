/*
 * Stores JSON members in insertion order in a LinkedHashMap, optionally rewriting every key
 * through CUtilNormalize when the object is built with normalized keys. Every key-based method
 * routes its key through makeKey, so stored keys and lookups use the same form. Null and
 * empty-string values are never stored, which lets the getters treat a null result as an absent
 * key and fall back to a default. The mapper-aware methods also pass the key through
 * CValueMapper.getIntString: on write this always happens, on read only after a plain lookup
 * fails.
 */
package de.renmevio.nyssr.json;

import de.renmevio.nyssr.util.key.CUtilNormalize;
import de.renmevio.nyssr.util.mapper.CValueMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CJsonObject extends CJsonBase {

    private final LinkedHashMap<String, Object> mMap = new LinkedHashMap<>();
    /**
     * Set only by the constructor, so an object never switches key mode after creation.
     */
    private boolean mNormalizedKey = false;

    public CJsonObject() {
        super();
    }

    /**
     * special constructor to create normalized key JSON objects to store non json valid keys
     *
     * @param aNormalizedKey true for normalized keys
     */
    public CJsonObject(boolean aNormalizedKey) {
        super();
        mNormalizedKey = aNormalizedKey;
    }

    /**
     * holds whether this JSON object is normalized or not
     *
     * @return true if normalized
     */
    public boolean isNormalizedKey() {
        return mNormalizedKey;
    }

    private String makeKey(@NotNull String aKey) {
        if (mNormalizedKey) {
            return CUtilNormalize.normalize(aKey);
        } else {
            return aKey;
        }
    }

    public boolean contains(@NotNull String aKey) {
        String key = makeKey(aKey);
        return mMap.containsKey(key);
    }

    /**
     * A new key list is built on each call, so indexing over all members costs quadratic time. An
     * index outside 0 to size()-1 throws IndexOutOfBoundsException.
     */
    public @Nullable String getKey(int aIndex) {
        return new ArrayList<>(mMap.keySet()).get(aIndex);
    }

    public @Nullable Object getValue(int aIndex) {
        String key = getKey(aIndex);
        return key == null ? null : getValueFromMap(key);
    }

    public @Nullable Object getValue(@NotNull String aKey) {
        return getValue(aKey, false, null);
    }

    public @Nullable Object getValue(@NotNull String aKey, @Nullable Object aDefault) {
        return getValue(aKey, false, aDefault);
    }

    /**
     * Earlier keys take priority. For example, with keys {"a","b"} and only "b" stored, b's value
     * is returned. aDefault is returned only when no key is present.
     */
    public @Nullable Object getValue(@NotNull String[] aKeys, @Nullable Object aDefault) {
        for (String key : aKeys) {
            Object v = getValue(key, false, null);
            if (v != null) {
                return v;
            }
        }
        return aDefault;
    }

    public Object getValueMapperAware(@NotNull String[] aKeys, @Nullable Object aDefault) {
        for (String key : aKeys) {
            Object v = getValue(key, true, null);
            if (v != null) {
                return v;
            }
        }
        return aDefault;
    }

    public @Nullable Object getValueMapperAware(@NotNull String aKey) {
        return getValue(aKey, true, null);
    }

    public @Nullable Object getValueMapperAware(@NotNull String aKey, @Nullable Object aDefault) {
        return getValue(aKey, true, aDefault);
    }

    /**
     * The mapper fallback runs only when the plain key has no value. getIntString is applied to
     * the already normalized key, matching how putMapperAware stores it.
     */
    private Object getValue(@NotNull String aKey, boolean aMapperAware, @Nullable Object aDefault) {
        String key = makeKey(aKey);
        Object v = getValueFromMap(key);
        if (v != null) {
            return v;
        } else if (aMapperAware) {
            // try again using the value mapper
            key = CValueMapper.getIntString(key);
            v = getValueFromMap(key);
            if (v != null) return v;
        }
        return aDefault;
    }

    private Object getValueFromMap(@NotNull String aKey) {
        return mMap.get(aKey);
    }

    @Override
    public boolean equals(@Nullable Object aO) {
        if (this == aO) return true;
        if (aO == null || getClass() != aO.getClass()) return false;
        CJsonObject that = (CJsonObject) aO;
        // Two objects with identical members but different key modes are unequal.
        return mMap.equals(that.mMap) && (mNormalizedKey == that.mNormalizedKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mMap, mNormalizedKey);
    }

    public boolean isEmpty() {
        return mMap.isEmpty();
    }

    public @NotNull Collection<String> keys() {
        return new ArrayList<>(mMap.keySet());
    }

    /**
     * Putting null or "" returns early, so any earlier value under that key stays; call remove to
     * delete it. Re-putting an existing key changes its value but keeps its original insertion
     * position.
     */
    public void put(@NotNull String aKey, @Nullable Object aValue) {
        // DO NOT save null or empty string values
        if (isEmpty(aValue)) return;

        String key = makeKey(aKey);
        mMap.put(key, aValue);
    }

    /**
     * Unlike reading, the mapper is applied unconditionally, so the entry is stored only under the
     * mapped key and a plain getValue with the unmapped key may miss it.
     */
    public void putMapperAware(@NotNull String aKey, @Nullable Object aValue) {
        // DO NOT save null or empty string values
        if (isEmpty(aValue)) return;

        String key = makeKey(aKey);
        key = CValueMapper.getIntString(key);
        mMap.put(key, aValue);
    }

    /**
     * Only null and the zero-length string count as empty. A blank string such as " " or an empty
     * CJsonArray is stored.
     */
    private boolean isEmpty(@Nullable Object aValue) {
        if (aValue == null) return true;
        else if (aValue instanceof String) {
            String value = (String) aValue;
            return value.isEmpty();
        }
        return false;
    }

    public @Nullable Object remove(@NotNull String aKey) {
        String key = makeKey(aKey);
        return mMap.remove(key);
    }

    public int size() {
        return mMap.size();
    }

    /**
     * Return a complete copy of this object
     *
     * @return copy of this object
     */
    public @NotNull CJsonObject getCopy() {
        // The copy keeps the key mode. Nested objects and arrays are copied recursively, while
        // every other value is shared by reference.
        CJsonObject jo = new CJsonObject(isNormalizedKey());
        for (Map.Entry<String, Object> entry : mMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof CJsonObject) {
                jo.put(key, ((CJsonObject) value).getCopy());
            } else if (value instanceof CJsonArray) {
                jo.put(key, ((CJsonArray) value).getCopy());
            } else {
                jo.put(key, value);
            }
        }
        return jo;
    }

    public void clear() {
        mMap.clear();
    }
}
