package de.renmevio.nyssr.util.time;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class CUtilDate {

    private CUtilDate() {
    }

    /**
     * @param aDateTime a ZonedDateTime
     * @return a Date
     */
    @NotNull
    public static Date fromZonedDateTime(@NotNull final ZonedDateTime aDateTime) {
        return Date.from(aDateTime.toInstant());
    }

    /**
     * convert a LocalDateTime to a database column value (a SQL Timestamp)
     * @param aDateTime a LocalDateTime
     * @return a Date
     */
    @NotNull
    public static Date fromLocalDateTime(@NotNull final LocalDateTime aDateTime) {
        // The result is a java.sql.Timestamp that keeps the nanoseconds. Its wall-clock fields are
        // read in the JVM default zone, so hosts with different zones map the same LocalDateTime
        // to different instants.
        return Timestamp.valueOf(aDateTime); // java.sql.Timestamp
    }

    /**
     * convert a LocalDate to a database column value (a SQL Date)
     * @param aDate a LocalDate
     * @return a Date
     */
    @NotNull
    public static Date fromLocalDate(@NotNull final LocalDate aDate) {
        // The result is local midnight in the JVM default zone.
        return java.sql.Date.valueOf(aDate); // java.sql.Date
    }

}
