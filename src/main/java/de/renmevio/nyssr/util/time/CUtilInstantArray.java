package de.renmevio.nyssr.util.time;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.CPositiveInteger;
import de.renmevio.nyssr.util.CUtilString;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CUtilInstantArray {

    private static final ILogger LOG = CLoggerFactory.getLogger(CUtilInstantArray.class);

    private CUtilInstantArray() {
    }

    /**
     * liest einen Instant-Array mit dem Index
     * -nullable
     * @param aStream ByteInputStream
     * @return Instant[]
     * @throws IOException IOException
     */
    @Nullable
    public static Instant @Nullable [] fromStream(@NotNull final DataInput aStream) throws IOException {
        // The length prefix is stored plus one: 0 means a null array and n+1 means n elements, so
        // an empty array (prefix 1) stays distinct from null.
        final int len = CPositiveInteger.fromStream(aStream); // Index
        if (len == 0) return null;
        final List<Instant> result = new ArrayList<>();
        for (int i = 0; i < len - 1; i++)
            result.add(CUtilInstant.fromStream(aStream));
        return result.toArray(new Instant[0]);
    }

    /**
     * Schreibt einen Instant-Array mit dem Index aus
     * Benutzung: im ByteArrayOutputStream benutzen.
     * -nullable
     * @param aStream ByteArrayOutputStream , RandomAccessFile
     * @param aValue  Instant[]
     * @throws IOException IOException
     */
    public static void toStream(@NotNull final DataOutput aStream, @Nullable final Instant[] aValue) throws IOException {
        if (aValue == null)
            CPositiveInteger.toStream(aStream, 0); // Index
        else {
            // The +1 keeps 0 free for null and must match the len - 1 in fromStream.
            CPositiveInteger.toStream(aStream, aValue.length + 1); // Index
            for (Instant aInstant : aValue) CUtilInstant.toStream(aStream, aInstant);
        }
    }

    /**
     * parses a comma separated list of compact Instants (see CUtilInstant.fromString())
     * -nullable
     * @param aValue String
     * @return Instant[]
     */
    @Nullable
    public static Instant[] fromString(@Nullable final String aValue) {
        Instant[] result = null;
        if (CUtilString.isValid(aValue)) {
            // Example: "1:0,,2:5" gives [1970-01-01T00:00:01Z, null,
            // 1970-01-01T00:00:02.000000005Z]. String.split drops trailing empty parts, so "1:0,,"
            // gives one element.
            final String[] split = aValue.split(",");
            result = new Instant[split.length];
            int i = 0;
            for (String s : split)
                result[i++] = CUtilInstant.fromString(s);
        }
        return result;
    }

    /**
     * compact visualisation: all values with comma separated in a String
     * this method is reversing fromString()
     * @param aValue Instant[]
     * @return Arraywerte durch Komma getrennt
     */
    @NotNull
    public static String toString(@Nullable final Instant[] aValue) {
        if (aValue == null) return "";
        // The capacity of 20 characters per element is only an estimate; the builder grows when
        // needed.
        final StringBuilder sb = new StringBuilder(20 * aValue.length);
        boolean first = true;
        for (final Instant v : aValue) {
            if (first)
                first = false;
            else sb.append(',');
            // A null element is written as "". Inside the string it reads back as null, but at the
            // end it is dropped by the split in fromString, which shortens the array.
            sb.append(CUtilInstant.valueToString(v));
        }
        return sb.toString();
    }


    @Nullable
    public static Instant[] fromList(@Nullable final List<?> aList) {
        final Instant[] result;
        // A null or empty list gives null, not an empty array. Element types that fromObject does
        // not know become null entries.
        if (aList == null || aList.isEmpty())
            result = null;
        else {
            result = new Instant[aList.size()];
            int i = 0;
            for (Object o : aList)
                result[i++] = CUtilInstant.fromObject(o);
        }
        return result;
    }

    /**
     * değerlerin displayable string hali için
     * -null values are neglected
     * @param aValue Instant[]
     * @param aList  List<String> to be added to
     */
    public static void toStringList(@Nullable final Instant[] aValue, @NotNull final List<String> aList) {
        // A null element adds an empty string. The list is only appended to, never cleared.
        if (aValue != null && aValue.length > 0)
            for (final Instant v : aValue)
                aList.add(CUtilInstant.valueToString(v));
    }

    /**
     * Zwei Instant-Arrays vergleichen
     * @param aFirstArray  Instant[]
     * @param aSecondArray Instant[]
     * @return {@code true} -> gleich, {@code false} -> ungleich
     */
    public static boolean isEqual(@Nullable final Instant[] aFirstArray, @Nullable final Instant[] aSecondArray) {
        // Elements are compared with equals. Two null arrays are equal; null and an empty array
        // are not.
        return Arrays.equals(aFirstArray, aSecondArray);
    }

    /**
     * einen neuen Array zurückgeben oder null, wenn unmöglich
     * @param aValue Instant[]
     * @return Instant[]
     */
    @Nullable
    public static Instant[] copy(@Nullable final Instant[] aValue) {
        Instant[] result = null;
        if (aValue != null)
            result = Arrays.copyOf(aValue, aValue.length);
        return result;
    }

    /**
     * erzeugt einen Instant-Array aus verschiedenen Objekten
     * @param aValue Instant[] / String / List<?> / DataInput
     * @return Instant[]
     */
    @NotNull
    public static Instant[] fromObject(@Nullable final Object aValue) {
        Instant[] result;
        // An Instant[] is returned as is, not copied. Null results from the String, List and
        // stream paths pass through. Unknown types and read failures give an empty array.
        if (aValue instanceof Instant[]) result = (Instant[]) aValue;
        else if (aValue instanceof String) result = fromString((String) aValue);
        else if (aValue instanceof List<?>) result = fromList((List<?>) aValue);
        else if (aValue instanceof DataInput) {
            try {
                result = fromStream((DataInput) aValue);
            } catch (IOException aE) {
                LOG.error(aE, "Error reading Instant Array from Stream.");
                result = new Instant[0];
            }
        } else {
            result = new Instant[0];
        }
        return result;
    }

    /**
     * einen zufälligen Instant-Array mit gegebener Size generieren
     * @param aSize int
     * @return Instant[]
     */
    public static Instant[] random(final int aSize) {
        // Unlike CUtilInstant.randomArray, this never contains null.
        final Instant[] v = new Instant[aSize];
        for (int i = 0; i < aSize; i++)
            v[i] = CUtilInstant.random();
        return v;
    }

}
