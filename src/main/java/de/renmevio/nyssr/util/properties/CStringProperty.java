/*
 * An immutable key/value pair used to parse, render and serialize a single property entry. It can
 * be built from "key=value" text, from an explicit key and value, by copying another pair, or from
 * a stream holding two writeUTF strings. The two ways of building from text and from key and value
 * treat an empty key differently: text parsing throws, while the two-argument constructor uses
 * "Unknown".
 */
package de.renmevio.nyssr.util.properties;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.util.CUtilString;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CStringProperty
{
    private static final String DELIMITER = "=";

    private final String mKey;
    private final String mValue;

    public CStringProperty(@NotNull final CStringProperty aOther)
    {
        mKey = aOther.mKey;
        mValue = aOther.mValue;
    }

    public CStringProperty(@NotNull final String aCombined) throws CException
    {
        // Splits at every "=" and drops trailing empty parts: "a=1" gives a/1, "a" and "a=" give
        // value "", while "a=b=c" has three parts and falls through to the empty key, which
        // throws; "=1" also throws.
        final String[] split = aCombined.split(DELIMITER);
        if (split.length == 2) {
            mKey = split[0].trim();
            mValue = split[1].trim();
        }
        else if (split.length == 1) {
            mKey = split[0].trim();
            mValue = "";
        }
        else {
            mKey = "";
            mValue = "";
        }

        if (CUtilString.isEmpty(mKey)) {
            throw new CException(7).append("Key is empty");
        }
    }

    public CStringProperty(@NotNull final String aKey, @NotNull final String aValue)
    {
        // Any key that CUtilString.isEmpty accepts is stored as "Unknown"; the value is kept as
        // given.
        mKey = CUtilString.isEmpty(aKey) ? "Unknown" : aKey;
        mValue = aValue;
    }

    @NotNull
    public static CStringProperty fromStream(@NotNull final DataInput aStream) throws IOException
    {
        // Reads the key and then the value, in the order toStream writes them; writeUTF fails on
        // strings whose encoded form exceeds 65535 bytes.
        final String key = aStream.readUTF();
        final String value = aStream.readUTF();
        return new CStringProperty(key, value);
    }

    @NotNull
    public static CStringProperty random()
    {
        return new CStringProperty(CUtilString.random(10), CUtilString.random(10));
    }

    @Override
    public boolean equals(@Nullable final Object aObj)
    {
        if (this == aObj)
        {
            return true;
        }
        if (aObj == null)
        {
            return false;
        }
        if (getClass() != aObj.getClass())
        {
            return false;
        }
        final CStringProperty other = (CStringProperty) aObj;
        return Objects.equals(mKey, other.mKey) &&
                Objects.equals(mValue, other.mValue);
    }

    @NotNull
    public String getKey()
    {
        return mKey;
    }

    @NotNull
    public String getValue()
    {
        return mValue;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(mKey, mValue);
    }

    public void toStream(@NotNull final DataOutput aStream) throws IOException
    {
        aStream.writeUTF(mKey);
        aStream.writeUTF(mValue);
    }

    public void valueToList(@NotNull final List<String> aList)
    {
        final String s = valueToString();
        aList.add(s);
    }

    @NotNull
    public String valueToString()
    {
        final StringBuilder sb = new StringBuilder(100);
        sb.append(mKey);
        sb.append(DELIMITER);
        // An invalid value is left off, so the output ends in "key="; toString, in contrast,
        // always appends mValue.
        if (CUtilString.isValid(mValue))
        {
            sb.append(mValue);
        }
        return sb.toString();
    }

    @NotNull
    @Override
    public String toString()
    {
        return mKey + DELIMITER + mValue;
    }

}
