/*
 * Converts java.sql.Timestamp to and from LocalDateTime, ZonedDateTime, Instant and ISO-8601 zoned
 * text. String formatting and parsing go through CUtilZonedDateTime, so the text uses the
 * ISO_ZONED_DATE_TIME layout.
 */
package de.renmevio.nyssr.util.time;

import de.renmevio.nyssr.util.CUtilString;

import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CUtilTimestamp {

    private CUtilTimestamp() {
    }

    @Nullable
    public static Timestamp fromLocalDateTime(@Nullable final LocalDateTime aLocalDateTime) {
        // Timestamp.valueOf keeps the wall-clock fields and reads them in the JVM default zone;
        // null maps to null.
        return aLocalDateTime == null ? null : Timestamp.valueOf(aLocalDateTime);
    }

    /**
     * @param aZonedDateTime ZonedDateTime
     * @return Timestamp
     */
    @NotNull
    public static Timestamp fromZonedDateTime(@NotNull final ZonedDateTime aZonedDateTime) {
        return Timestamp.from(aZonedDateTime.toInstant());
    }

    @NotNull
    public static String toUtcIsoString(@NotNull final Timestamp aTimestamp) {
        // ZoneId.of("UTC") is a region id, so the text carries both offset and id, for example
        // "2024-09-25T22:18:20Z[UTC]".
        ZonedDateTime zdt = ZonedDateTime.ofInstant(aTimestamp.toInstant(), ZoneId.of("UTC"));
        return CUtilZonedDateTime.toIsoString(zdt);
    }

    @NotNull
    public static String toIsoString(@NotNull final Timestamp aTimestamp) {
        ZonedDateTime zdt = ZonedDateTime.ofInstant(aTimestamp.toInstant(), ZoneId.systemDefault());
        return CUtilZonedDateTime.toIsoString(zdt);
    }

    @Nullable
    public static Timestamp fromUtcIsoString(@NotNull final String aValue) {
        if (CUtilString.isEmpty(aValue)) return null;
        // The text must carry an offset; only the instant survives, so any zone id in the text is
        // lost in the Timestamp.
        ZonedDateTime zdt = CUtilZonedDateTime.fromIsoString(aValue);
        return fromZonedDateTime(zdt);
    }

    @NotNull
    public static Timestamp fromInstant(@NotNull final Instant aInstant) {
        return Timestamp.from(aInstant);
    }

}
