/*
 * Static conversions between LocalDate and Instant, java.util.Date and ISO-8601 date text. Turning
 * an Instant into a date uses the JVM default zone, so the same Instant can give different dates
 * on machines set to different zones. The string parsers return null when CUtilString rejects the
 * input, and valueToIsoString returns "" for null.
 */
package de.renmevio.nyssr.util.time;

import de.renmevio.nyssr.util.CUtilString;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CUtilLocalDate {

    private CUtilLocalDate() {
    }

    @NotNull
    public static LocalDate fromInstant(@NotNull final Instant aInstant) {
        // The date is taken in the JVM default zone; for example 2024-09-25T23:30Z gives
        // 2024-09-26 in a zone at UTC+2.
        return aInstant.atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * Json: "2015-11-10"
     * @param aValue ISO value
     * @return java.time.LocalDate
     */
    @Nullable
    public static LocalDate parseIsoLocalDate(@Nullable final String aValue) {
        if (CUtilString.isValid(aValue))
            return LocalDate.parse(aValue);
        return null;
    }

    @NotNull
    public static String toStringIsoLocalDate(@NotNull final LocalDate aLocalDate) {
        return aLocalDate.format(DateTimeFormatter.ISO_LOCAL_DATE);
    }

    /**
     * konvertiert ein Date in ein LocalDate
     * @param aDate Date
     * @return java.time.LocalDate
     */
    @NotNull
    public static LocalDate fromDate(@NotNull final Date aDate) {
        // Wrapping the millis in a java.sql.Date reuses its toLocalDate, which reads the calendar
        // date in the default zone.
        return new java.sql.Date(aDate.getTime()).toLocalDate();
    }

    /**
     * aus einem ISO-Datum ein LocalDate erstellen
     * ISO-8601
     * @param aValue beispielhaft 2024-09-25
     * @return LocalDate, null if aValue is empty
     */
    @Nullable
    public static LocalDate fromIsoString(@Nullable final String aValue) {
        // Unlike parseIsoLocalDate, which uses LocalDate.parse and its ISO_LOCAL_DATE pattern,
        // ISO_DATE also accepts an optional offset: "2024-09-25+02:00" parses to 2024-09-25 and
        // the offset is dropped.
        if (CUtilString.isEmpty(aValue)) return null;
        DateTimeFormatter dtf = DateTimeFormatter.ISO_DATE;
        TemporalAccessor ta = dtf.parse(aValue);
        return LocalDate.from(ta);
    }

    @NotNull
    public static String valueToIsoString(@Nullable final LocalDate aValue) {
        if (aValue == null) return "";
        // A LocalDate has no offset, so ISO_DATE prints only yyyy-MM-dd here.
        DateTimeFormatter dtf = DateTimeFormatter.ISO_DATE;
        return dtf.format(aValue);
    }

}
