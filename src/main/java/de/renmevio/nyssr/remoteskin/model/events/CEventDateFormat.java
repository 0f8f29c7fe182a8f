/*
 * Pairs a date string with a format pattern and parses them on demand. create reads both values
 * from a JSON object with empty-string fallbacks, and toJson writes both back unchanged. Nothing
 * is parsed until createLocalDate or createLocalDateTime is called, so a bad pattern or date
 * surfaces only there.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.util.time.CUtilLocalDateTime;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventDateFormat implements IRemoteSkinEvent {

    private static final String DATE = "date"; // NON-NLS
    private static final String FORMAT = "format"; // NON-NLS

    private final String mDateString;
    private final String mFormatString;

    public CEventDateFormat(String aDateString, String aFormatString) {
        mDateString = aDateString;
        mFormatString = aFormatString;
    }

    public @Nullable static CEventDateFormat create(@Nullable Object aValue) {
        if (aValue instanceof CJsonObject jo) {
            String dateString = CUtilJsonString.fromJson(jo, DATE, "");
            String formatString = CUtilJsonString.fromJson(jo, FORMAT, "");
            return new CEventDateFormat(dateString, formatString);
        }
        return null;
    }

    public String getDateString() {
        return mDateString;
    }

    public String getFormatString() {
        return mFormatString;
    }

    /**
     * DateTimeFormatter.ofPattern throws IllegalArgumentException for an invalid pattern.
     * LocalDate.parse throws DateTimeParseException when the text does not match, or when the
     * pattern does not yield a full year, month and day.
     */
    public LocalDate createLocalDate() {
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern(mFormatString);
        return LocalDate.parse(mDateString, dtf);
    }

    /**
     * Parses through CUtilLocalDateTime instead of the formatter that createLocalDate builds.
     */
    public LocalDateTime createLocalDateTime() {
        return CUtilLocalDateTime.fromString(mDateString, mFormatString);
    }

    @Override
    public @NotNull Object toJson() {
        CJsonObject jo = new CJsonObject(true);
        jo.put(DATE, mDateString);
        jo.put(FORMAT, mFormatString);
        return jo;
    }
}
