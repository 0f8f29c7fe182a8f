/*
 * Parses, formats and binary-serializes ZonedDateTime values. A single value is streamed as a null
 * flag, epoch seconds, nanos and then the zone id written with writeUTF; fromStream reads the same
 * fields in the same order, so the two must change together. Arrays are prefixed with a
 * CPositiveInteger holding length plus one, so 0 marks a null array. The string parsers fall back
 * to the JVM default zone when the text has no zone.
 */
package de.renmevio.nyssr.util.time;

import de.renmevio.nyssr.util.CPositiveInteger;
import de.renmevio.nyssr.util.CUtilString;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CUtilZonedDateTime {

    private static final String DELIMITER = ",";

    private CUtilZonedDateTime() {
    }

    /**
     * parses with the formatter as ZonedDateTime, falling back to LocalDateTime
     * and then LocalDate in the system default zone
     * @param aValue     String
     * @param aFormatter DateTimeFormatter
     * @return ZonedDateTime
     */
    public static ZonedDateTime fromString(@NotNull final String aValue, @NotNull final DateTimeFormatter aFormatter) {
        // Fallback chain: with pattern "yyyy-MM-dd" and "2024-09-25" the zoned and local date-time
        // parses fail for lack of a time and zone, and the LocalDate parse gives midnight in the
        // default zone. If the last parse fails, its exception propagates to the caller.
        ZonedDateTime result;
        try {
            result = ZonedDateTime.parse(aValue, aFormatter);
        } catch (Exception aE) {
            try {
                LocalDateTime temp = LocalDateTime.parse(aValue, aFormatter);
                ZoneId zoneId = ZoneId.systemDefault();
                result = temp.atZone(zoneId);
            } catch (Exception aE1) {
                LocalDate temp = LocalDate.parse(aValue, aFormatter);
                ZoneId zoneId = ZoneId.systemDefault();
                result = temp.atStartOfDay(zoneId);
            }
        }
        return result;
    }

    /**
     * parse a ZonedDateTime with different format possibilities
     * @param aValue   String
     * @param aDefault ZonedDateTime
     * @return ZonedDateTime
     */
    @Nullable
    public static ZonedDateTime fromString(@Nullable final String aValue, @Nullable final ZonedDateTime aDefault) {
        final ZonedDateTime result;
        // Empty text yields aDefault; text with a comma is read as "pattern,value", for example
        // "dd.MM.yyyy HH:mm,25.09.2024 22:18".
        if (CUtilString.isEmpty(aValue))
            result = aDefault;
        else if (aValue.contains(DELIMITER)) {
            // The split runs at every comma and only arr[0] and arr[1] are read, so a comma inside
            // the pattern or the value cuts it.
            final String[] arr = aValue.split(DELIMITER);
            DateTimeFormatter dtf = DateTimeFormatter.ofPattern(arr[0]);
            result = CUtilZonedDateTime.fromString(arr[1], dtf);
        } else {
            // Without a pattern the text must match ISO_ZONED_DATE_TIME, with an offset and an
            // optional bracketed zone id.
            result = ZonedDateTime.parse(aValue);
        }
        return result;
    }

    @NotNull
    public static String toString(@NotNull final ZonedDateTime aZonedDateTime) {
        // ZonedDateTime.toString drops zero seconds, so 22:18:00 prints as
        // "2024-09-25T22:18+02:00[Europe/Berlin]", while toIsoString gives
        // "2024-09-25T22:18:00+02:00[Europe/Berlin]".
        return aZonedDateTime.toString();
    }

    @NotNull
    public static String toIsoString(@NotNull final ZonedDateTime aValue) {
        DateTimeFormatter dtf = DateTimeFormatter.ISO_ZONED_DATE_TIME;
        return dtf.format(aValue);
    }

    @NotNull
    public static ZonedDateTime fromIsoString(@NotNull final String aValue) {
        DateTimeFormatter dtf = DateTimeFormatter.ISO_ZONED_DATE_TIME;
        TemporalAccessor ta = dtf.parse(aValue);
        return ZonedDateTime.from(ta);
    }

    @Nullable
    public static ZonedDateTime fromStream(@NotNull final DataInput aStream) throws IOException {
        // A false flag means toStream wrote null and nothing else follows for this value.
        final boolean b = aStream.readBoolean();
        if (!b) return null;
        final long seconds = aStream.readLong();
        final int nanos = aStream.readInt();
        final Instant dateTime = Instant.ofEpochSecond(seconds, nanos);
        final String zoneIdString = aStream.readUTF();
        // ZoneId.of throws for an id it does not know; the offset is derived again from that
        // zone's rules.
        final ZoneId zoneId = ZoneId.of(zoneIdString);
        return ZonedDateTime.ofInstant(dateTime, zoneId);
    }

    public static ZonedDateTime @Nullable [] arrayFromStream(@NotNull final DataInput aStream) throws IOException {
        // The stored count is length plus one: 0 means null, 1 an empty array, so len - 1 elements
        // are read.
        final int len = CPositiveInteger.fromStream(aStream); // Index
        if (len == 0) return null;
        final List<ZonedDateTime> array = new ArrayList<>();
        for (int i = 0; i < len - 1; i++)
            array.add(CUtilZonedDateTime.fromStream(aStream));
        return array.toArray(new ZonedDateTime[0]);

    }

    public static void arrayToStream(@NotNull final DataOutput aStream, @Nullable final ZonedDateTime[] aValue) throws IOException {
        if (aValue == null)
            CPositiveInteger.toStream(aStream, 0); // Index
        else {
            // Writing length plus one keeps an empty array (1) distinct from null (0).
            CPositiveInteger.toStream(aStream, aValue.length + 1); // Index
            for (ZonedDateTime time : aValue) CUtilZonedDateTime.toStream(aStream, time);
        }
    }

    public static void toStream(@NotNull final DataOutput aStream, @Nullable final ZonedDateTime aValue) throws IOException {
        if (aValue == null) {
            aStream.writeBoolean(false);
        } else {
            aStream.writeBoolean(true);
            // Only the instant and the zone id are written; a fixed-offset zone is written by its
            // offset id, such as "+02:00".
            final Instant instant = aValue.toInstant();
            aStream.writeLong(instant.getEpochSecond());
            aStream.writeInt(instant.getNano());
            final ZoneId zone = aValue.getZone();
            String id = zone.getId();
            aStream.writeUTF(id);
        }
    }

    @NotNull
    public static String valueToString(@Nullable final ZonedDateTime aValue) {
        // Null maps to "" and any other value to the same text as toIsoString.
        return aValue == null ? "" : toIsoString(aValue);
    }

    @NotNull
    public static ZonedDateTime fromLocalDateTime(@NotNull final LocalDateTime aValue) {
        // In a daylight-saving gap, atZone moves the local time forward by the length of the gap.
        final ZoneId systemZoneId = ZoneId.systemDefault();
        return aValue.atZone(systemZoneId);
    }

}
