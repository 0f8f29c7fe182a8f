package de.renmevio.nyssr.util.time;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CUtilLocalDateTime {

    private CUtilLocalDateTime() {
    }

    /**
     * convert a LocalDateTime into a stream as a Unix Epoch Time (readable as Timestamp too)
     * @param aStream        ByteArrayOutputStream
     * @param aLocalDateTime LocalDateTime
     * @throws IOException IOException
     */
    public static void toStream(@NotNull final DataOutput aStream, @Nullable final LocalDateTime aLocalDateTime) throws IOException {
        // The local time is interpreted in the JVM zone on writing, but fromStream reads it back
        // in UTC. Example: on a UTC+2 JVM, 12:00 is read back as 10:00.
        final Instant i = CUtilInstant.fromLocalDateTime(aLocalDateTime);
        CUtilInstant.toStream(aStream, i);
    }

    @NotNull
    public static LocalDateTime fromInstant(@NotNull final Instant aInstant) {
        // The fields are taken in UTC, not in the JVM zone.
        return LocalDateTime.ofInstant(aInstant, ZoneOffset.UTC);
    }

    /**
     * convert the unix epoch time from a stream into a LocalDateTime
     * @param aStream Stream
     * @return LocalDateTime
     * @throws IOException IOException
     */
    @Nullable
    public static LocalDateTime fromStream(@NotNull final DataInput aStream) throws IOException {
        final Instant instant = CUtilInstant.fromStream(aStream);
        return (instant == null) ? null : fromInstant(instant);
    }

    @Nullable
    public static Object toJson(@Nullable final LocalDateTime aLocalDateTime) {
        return null;
    }

    /**
     * erzeugt LocalDateTime aus Timestamp (ohne Zeitzonen-Verschiebung)
     * @param aTimestamp Timestamp
     * @return LocalDateTime
     */
    @Nullable
    public static LocalDateTime fromTimestamp(@Nullable final Timestamp aTimestamp) {
        return (aTimestamp == null) ? null : aTimestamp.toLocalDateTime();
    }

    /**
     * parameterized compact representation
     * @param aDateTime LocalDateTime
     * @return String
     */
    @NotNull
    public static String toString(@NotNull final LocalDateTime aDateTime) {
        return aDateTime.format(DateTimeFormatter.ISO_DATE_TIME);
    }

    /**
     * parameterized compact parcing
     * @param aStr    String
     * @param aFormat String
     * @return LocalDateTime
     */
    @Nullable
    public static LocalDateTime fromString(@NotNull final String aStr, @NotNull final String aFormat) {
        try {
            // The LENIENT resolver lets out-of-range fields roll over, e.g. 32 January becomes 1
            // February.
            final DateTimeFormatter formatter = DateTimeFormatter.ofPattern(aFormat).withResolverStyle(ResolverStyle.LENIENT);
            return LocalDateTime.parse(aStr, formatter);
        } catch (Exception e) {
            try {
                final DateTimeFormatter formatter = DateTimeFormatter.ofPattern(aFormat).withResolverStyle(ResolverStyle.LENIENT);
                // A pattern without time fields fails LocalDateTime.parse, so the value is retried
                // as a date at midnight. Any further failure gives null.
                return LocalDate.parse(aStr, formatter).atStartOfDay();
            } catch (Exception e1) {
                return null;
            }
        }
    }

    @NotNull
    public static LocalDateTime fromString(@NotNull final String aStr) {
        // Unlike the two-argument version, this throws DateTimeParseException instead of returning
        // null.
        return LocalDateTime.parse(aStr, DateTimeFormatter.ISO_DATE_TIME);
    }

    /**
     * konvertiert ein Date in ein LocalDateTime der Systemzeitzone
     * @param aDate Date
     * @return LocalDateTime
     */
    @NotNull
    public static LocalDateTime fromDate(@NotNull final Date aDate) {
        return aDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
    }

    public static long getLocalMillis(@NotNull final LocalDateTime aTime) {
        // This differs from toUtcMillis by the JVM zone offset. Example: 2024-01-01T00:00 on a
        // UTC+1 JVM gives 1704063600000 here and 1704067200000 in toUtcMillis.
        return aTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public static long toUtcMillis(@NotNull final LocalDateTime aTime) {
        final ZonedDateTime zdt = aTime.atZone(ZoneOffset.UTC);
        return zdt.toInstant().toEpochMilli();
    }

    public static long diffInMillis(final LocalDateTime aStartTime) {
        // The result is positive for a past start. It counts wall-clock time, so a DST change or
        // clock adjustment in between shifts it.
        return ChronoUnit.MILLIS.between(aStartTime, LocalDateTime.now());
    }

}
