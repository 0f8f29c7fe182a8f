/*
 * Holds a minimum, maximum and preferred value, optionally tied to an index, and converts them to
 * and from a JSON object. An index of Integer.MIN_VALUE means no index: the three-argument
 * constructor sets it, create uses it when the index key is absent, and toJson then leaves the key
 * out. Absent min, max or preferred keys read as 0.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventMinMaxPreferred implements IRemoteSkinEvent
{
    public static final String INDEX = "index";
    public static final String MIN = "min";
    public static final String MAX = "max";
    public static final String PREFERRED = "pref";

    private final int mIndex;
    private final int mMinimum;
    private final int mMaximum;
    private final int mPreferred;

    public CEventMinMaxPreferred(int aIndex, int aMinimum, int aMaximum, int aPreferred)
    {
        mIndex = aIndex;
        mMinimum = aMinimum;
        mMaximum = aMaximum;
        mPreferred = aPreferred;
    }

    /**
     * It sets {@code mIndex} to {@code Integer.MIN_VALUE} which is a marker to NOT to include this value
     * as JSON attribute.
     *
     * @param aMinimum   Minimum value.
     * @param aMaximum   Maximum value.
     * @param aPreferred Preferred value.
     */
    public CEventMinMaxPreferred(int aMinimum, int aMaximum, int aPreferred)
    {
        mIndex = Integer.MIN_VALUE;
        mMinimum = aMinimum;
        mMaximum = aMaximum;
        mPreferred = aPreferred;
    }

    @Nullable
    public static CEventMinMaxPreferred create(@Nullable Object aValue)
    {
        if (aValue instanceof CJsonObject jo)
        {
            // Defaults to Integer.MIN_VALUE so that a message without an index maps back to the
            // no-index marker rather than to index 0.
            int index = CUtilJsonInteger.fromJson(jo, INDEX, Integer.MIN_VALUE);
            int min = CUtilJsonInteger.fromJson(jo, MIN, 0);
            int max = CUtilJsonInteger.fromJson(jo, MAX, 0);
            int preferred = CUtilJsonInteger.fromJson(jo, PREFERRED, 0);

            // The values are taken as sent; nothing here relates min, max and preferred to each
            // other.
            return new CEventMinMaxPreferred(index, min, max, preferred);
        }

        return null;
    }


    public int getIndex()
    {
        return mIndex;
    }

    public int getMinimum()
    {
        return mMinimum;
    }

    public int getMaximum()
    {
        return mMaximum;
    }

    public int getPreferred()
    {
        return mPreferred;
    }


    @NotNull
    @Override
    public Object toJson()
    {
        CJsonObject jo = new CJsonObject(true);

        // Any negative index is left out, not only the Integer.MIN_VALUE marker. For example,
        // index -1 is written without an index key and is parsed back by create as
        // Integer.MIN_VALUE.
        if (mIndex >= 0)
        {
            jo.put(INDEX, mIndex);
        }

        jo.put(MIN, mMinimum);
        jo.put(MAX, mMaximum);
        jo.put(PREFERRED, mPreferred);

        return jo;
    }
}
