/*
 * Holds an ordered list of JSON values in one ArrayList, where duplicates are allowed and elements
 * can be strings, other leaf values, or nested CJsonObject and CJsonArray instances. The two
 * string constructors drop entries that fail CUtilString.isValid, while add accepts any object.
 * Readers get fresh lists rather than the backing list. getCopy recurses into nested objects and
 * arrays, so leaf values are the only things shared with the original. Equality and hashing depend
 * only on the element list.
 */
package de.renmevio.nyssr.json;

import de.renmevio.nyssr.util.CUtilString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CJsonArray extends CJsonBase {
    private final List<Object> mValues = new ArrayList<>();

    public CJsonArray() {
        super();
    }

    /**
     * A null collection gives an empty array.
     */
    public CJsonArray(@Nullable Collection<String> aStrings) {
        super();
        if (aStrings != null) {
            for (String s : aStrings) {
                if (CUtilString.isValid(s)) {
                    add(s);
                }
            }
        }
    }

    public CJsonArray(@Nullable String[] aStrings) {
        super();
        if (aStrings != null) {
            for (String s : aStrings) {
                if (CUtilString.isValid(s)) {
                    add(s);
                }
            }
        }
    }

    public void add(@NotNull Object aValue) {
        mValues.add(aValue);
    }

    @Override
    public boolean equals(Object aO) {
        if (this == aO) return true;
        if (aO == null || getClass() != aO.getClass()) return false;

        CJsonArray that = (CJsonArray) aO;
        return mValues.equals(that.mValues);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mValues);
    }

    public boolean contains(@NotNull Object aValue) {
        return mValues.contains(aValue);
    }

    public @NotNull List<Object> getChildren() {
        return new ArrayList<>(mValues);
    }

    /**
     * Non-String elements are skipped, so a mixed array of "a", 5 and a nested object yields just
     * ["a"].
     */
    public @NotNull List<String> getStringList() {
        List<String> list = new ArrayList<>();
        for (Object o : mValues) {
            if (o instanceof String) {
                list.add((String) o);
            }
        }
        return list;
    }

    /**
     * Throws IndexOutOfBoundsException for any index outside 0 to size()-1.
     */
    public @NotNull Object getValue(int aIndex) {
        return mValues.get(aIndex);
    }

    /**
     * Because aValue is typed Object, List.remove(Object) is chosen, so an Integer argument
     * removes by equality, not by index. Only the first match is removed.
     */
    public boolean remove(@NotNull Object aValue) {
        return mValues.remove(aValue);
    }

    public int size() {
        return mValues.size();
    }

    /**
     * Only the first element equal to aValueToReplace is replaced, and it keeps its position. If
     * nothing matches, the array is left unchanged.
     */
    public void replace(@NotNull Object aValueToReplace, @NotNull Object aReplacement) {
        int index = mValues.indexOf(aValueToReplace);
        if (index >= 0) {
            mValues.set(index, aReplacement);
        }
    }

    public @NotNull CJsonArray getCopy() {
        CJsonArray arr = new CJsonArray();
        for (Object value : mValues) {
            if (value instanceof CJsonObject) {
                arr.add(((CJsonObject) value).getCopy());
            } else if (value instanceof CJsonArray) {
                arr.add(((CJsonArray) value).getCopy());
            } else {
                arr.add(value);
            }
        }
        return arr;
    }
}
