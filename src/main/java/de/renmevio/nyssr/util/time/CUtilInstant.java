package de.renmevio.nyssr.util.time;

import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.CUtilLong;
import de.renmevio.nyssr.util.CUtilRandom;
import de.renmevio.nyssr.util.CUtilString;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.file.attribute.FileTime;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * je nach Anwendungsfall müssen die passenden Methoden gewählt werden:
 * toStream()          / fromStream()     kompakte binäre Darstellung
 * valueToIsoString()  / fromIsoString()  ISO-8601-Format
 * valueToString()     / fromString()     kompakte String-Darstellung
 */
public class CUtilInstant {

    private CUtilInstant() {
    }

    /**
     * liest ein Instant, das mit toStream() geschrieben wurde
     * @param aStream ByteInputStream oder RandomAccessFile
     * @return Instant
     * @throws IOException IOException
     */
    @Nullable
    public static Instant fromStream(@NotNull final DataInput aStream) throws IOException {
        // The layout mirrors toStream: a boolean presence flag, then, only when it is true, an
        // 8-byte epoch second and a 4-byte nano field.
        final boolean notNull = aStream.readBoolean();
        Instant result;
        if (notNull) {
            final long seconds = aStream.readLong();
            final int nanos = aStream.readInt();
            // ofEpochSecond normalises nanos outside 0..999,999,999 and throws DateTimeException
            // beyond Instant.MIN/MAX.
            result = Instant.ofEpochSecond(seconds, nanos);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * compact representation of an Instant in seconds and nanoseconds
     * @param aValue Instant
     * @return Values separated by ":", "" if null
     */
    @NotNull
    public static String valueToString(@Nullable final Instant aValue) {
        if (aValue == null) return "";
        // Example: 1970-01-01T00:00:01.5Z gives "1:500000000". Negative seconds keep their minus
        // sign, which fromString reads back because it splits only on ':'.
        return String.format("%d:%d", aValue.getEpochSecond(), aValue.getNano());
    }

    /**
     * converts an Instant to an ISO-8601 string in UTC
     * @param aValue Instant nullable
     * @return ISO-8601 string, "" if null
     */
    @NotNull
    public static String valueToIsoString(@Nullable final Instant aValue) {
        if (aValue == null) return "";
        DateTimeFormatter dtf = DateTimeFormatter.ISO_INSTANT;
        return dtf.format(aValue);
    }

    /**
     * aus einem ISO Timestamp ein Instant erstellen
     * ISO-8601
     * @param aValue beispielhaft 2024-09-25T22:18:20.947061Z
     * @return Instant, Instant.MIN if aValue is empty
     */
    @NotNull
    public static Instant fromIsoString(@Nullable final String aValue) {
        // Null or empty text gives Instant.MIN, not null, unlike fromString and fromUtcString.
        // Callers must test for MIN.
        if (CUtilString.isEmpty(aValue)) return Instant.MIN;
        DateTimeFormatter dtf = DateTimeFormatter.ISO_INSTANT;
        // Text that does not match ISO_INSTANT throws DateTimeParseException.
        TemporalAccessor ta = dtf.parse(aValue);
        return Instant.from(ta);
    }

    /**
     * parses the compact representation of an Instant in seconds and nanoseconds
     * @param aString Values separated by ":"
     * @return Instant
     */
    @Nullable
    public static Instant fromString(@Nullable final String aString) {
        Instant result = null;
        if (CUtilString.isValid(aString)) {
            final String[] split = aString.split(":");
            // Anything other than exactly one ':' gives null. A part that does not parse is read
            // with the default 0 passed here.
            if (split.length == 2) {
                final long seconds = CUtilLong.fromObject(split[0], 0L);
                final int nanos = CUtilInteger.fromObject(split[1], 0);
                result = Instant.ofEpochSecond(seconds, nanos);
            }
        }
        return result;
    }

    /**
     * parse a UTC time in compact format YYYY-MM-DDTHH:Mm:SS.dddd into an Instant (UTC)
     * if aValue is empty, null is returned!!!
     * @param aValue "2019-05-18T07:14:19.9910125";
     * @return Instant
     */
    @Nullable
    public static Instant fromUtcString(@Nullable final String aValue) {
        // The text carries no offset and is always taken as UTC; the JVM zone plays no role.
        // Example: "2019-05-18T07:14:19.9910125" gives 2019-05-18T07:14:19.991012500Z.
        if (aValue == null || aValue.isEmpty()) return null;
        final LocalDateTime odt = LocalDateTime.parse(aValue);
        return odt.toInstant(ZoneOffset.UTC);
    }

    /**
     * create al Instant with the current time zone offset (JVM!)
     * @param aValue LocalDateTime
     * @return Instant
     */
    @Nullable
    public static Instant fromLocalDateTime(@Nullable final LocalDateTime aValue) {
        Instant result = null;
        if (aValue != null)
            result = aValue.atZone(ZoneId.systemDefault()).toInstant();
        return result;
    }

    /**
     * create al Instant with the current time zone UTC
     * @param aValue LocalDateTime
     * @return Instant
     */
    @Nullable
    public static Instant fromLocalDateTimeUtc(@Nullable final LocalDateTime aValue) {
        Instant result = null;
        if (aValue != null)
            result = aValue.atZone(ZoneOffset.UTC).toInstant();
        return result;
    }

    /**
     * konvertiert einen FileTime in ein Instant
     * @param aValue FileTime
     * @return Instant
     */
    @Nullable
    public static Instant fromFileTime(@Nullable final FileTime aValue) {
        Instant result = null;
        if (aValue != null)
            result = aValue.toInstant();
        return result;
    }

    /**
     * @param aValue LocalDate
     * @return Instant
     */
    @Nullable
    public static Instant fromLocalDate(@Nullable final LocalDate aValue) {
        Instant result = null;
        if (aValue != null)
            result = aValue.atStartOfDay(ZoneId.systemDefault()).toInstant();
        return result;
    }

    /**
     * erzeugt ein Instant aus einem beliebigen Wert
     * -nullable
     * @param aValue Instant, String (valueToString)
     * @return Instant
     */
    @Nullable
    public static Instant fromObject(@Nullable final Object aValue) {
        Instant result;
        // A String is read as the compact "seconds:nanos" form, so ISO text gives null. Null and
        // unknown types also give null. LocalDate and LocalDateTime use the JVM zone.
        if (aValue instanceof Instant)
            result = (Instant) aValue;
        else if (aValue instanceof LocalDate)
            result = fromLocalDate((LocalDate) aValue);
        else if (aValue instanceof LocalDateTime)
            result = fromLocalDateTime((LocalDateTime) aValue);
        else if (aValue instanceof FileTime)
            result = fromFileTime((FileTime) aValue);
        else if (aValue instanceof String)
            result = fromString((String) aValue);
        else result = null;
        return result;
    }

    /**
     * konvertiert ein Instant in einen ISO-Time-String
     * @param aInstant Instant
     * @return UtcTime-String
     */
    @NotNull
    public static String valueToUtcString(@Nullable final Instant aInstant) {
        if (aInstant == null) return "";
        // This is the inverse of fromUtcString. LocalDateTime.toString omits zero seconds, e.g.
        // "2019-05-18T07:14" for a whole minute.
        final LocalDateTime ldt = LocalDateTime.ofInstant(aInstant, ZoneOffset.UTC);
        return ldt.toString();
    }

    /**
     * erzeugt ein Instant aus seconds und nanos
     * @param aSec  long
     * @param aNano int
     * @return Instant, null if both values are 0
     */
    @Nullable
    public static Instant fromSeconds(final long aSec, final int aNano) {
        // The epoch (0, 0) stands for "no value", so 1970-01-01T00:00:00Z cannot be expressed
        // here.
        if (aSec == 0 && aNano == 0) return null;
        return Instant.ofEpochSecond(aSec, aNano);
    }

    /**
     * schreibt ein Null-Flag, danach Sekunden und Nanosekunden des Instants
     * Benutzung: im ByteArrayOutputStream benutzen.
     * @param aStream     ByteArrayOutputStream
     * @param aValue nullable
     * @throws IOException IOException
     */
    public static void toStream(@NotNull final DataOutput aStream, @Nullable final Instant aValue) throws IOException {
        // fromStream reads this layout back: a flag, then the epoch second as a long and the nano
        // as an int. A value takes 13 bytes, null takes 1.
        if (aValue == null)
            aStream.writeBoolean(false);
        else {
            aStream.writeBoolean(true);
            aStream.writeLong(aValue.getEpochSecond());
            aStream.writeInt(aValue.getNano());
        }
    }

    /**
     * Generiert ein Instant als Zufallswert für Testfälle
     * @return Instant
     */
    @NotNull
    public static Instant random() {
        final Instant now = Instant.now();
        // The result lies up to 1,999,999 seconds (about 23 days) before now and is never in the
        // future.
        final int sec = CUtilRandom.getRandom().nextInt(2000000);
        return now.minusSeconds(sec);
    }

    @NotNull
    public static Instant fromTimestamp(@NotNull final Timestamp aValue) {
        return aValue.toInstant();
    }

    /**
     * einen Array mit zufälligen Instants generieren
     * @param aSize           size of the array
     * @param aWithNullValues {@code true} -> mix with nulls, {@code false} -> no nulls
     * @return Instant[]
     */
    @Contract(pure = true)
    @NotNull
    public static Instant @NotNull [] randomArray(final int aSize, final boolean aWithNullValues) {
        final Instant[] arr = new Instant[aSize];
        for (int i = 0; i < aSize; i++) {
            final boolean b = CUtilRandom.getRandom().nextBoolean();
            // Without nulls every slot is filled. With nulls each slot stays null with probability
            // one half. A negative size throws NegativeArraySizeException.
            if (b || !aWithNullValues)
                arr[i] = random();
        }
        return arr;
    }

}
