/*
 * Converts a CLogDto into a log record, field by field, for sending in notify-log-caught records.
 */
package de.renmevio.nyssr.impl.log.catcher;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLogDto;
import de.renmevio.nyssr.log.catcher.records.CRecordLog;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.util.time.CUtilLocalDateTime;

import org.jetbrains.annotations.NotNull;

public class CUtilLog {

    /// Hidden constructor since only static stuff
    private CUtilLog() {
        // Nothing
    }

    // CLASS - METHODS ================================================================================================

    /*
     * Convert a log DTO to a record
     */
    public static CRecord dtoToRecord(final @NotNull CLogDto aEvent) throws CException {
        final CRecord rec = CRecordLog.create();
        CRecordLog.setFormattedMessage(rec, aEvent.getFormattedText());
        // The level is stored as the text of its toString.
        CRecordLog.setLevel(rec, aEvent.getLevel().toString());
        final String name = aEvent.getName();
        final Class<?> loggerClass = aEvent.getLoggerClass();
        // The logger class's fully qualified name wins over getName; the class is used only when
        // it is present. CLogCatcher's local-only filter checks the DTO's getLoggerName instead,
        // which can differ from this value.
        final String loggerName = loggerClass == null ? name : loggerClass.getName();
        CRecordLog.setLoggerName(rec, loggerName);
        CRecordLog.setMessage(rec, aEvent.getMessage());
        CRecordLog.setThreadName(rec, aEvent.getThreadName());
        // The DTO's timestamp goes through CUtilLocalDateTime.getLocalMillis to become a
        // millisecond value.
        final long millis = CUtilLocalDateTime.getLocalMillis(aEvent.getTimeStamp());
        CRecordLog.setTimeStamp(rec, millis);
        return rec;
    }
}
