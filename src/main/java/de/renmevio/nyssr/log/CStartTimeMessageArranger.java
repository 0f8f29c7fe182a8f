/*
 * Lays out a formatted log entry for the start-time file writer. The layout matches the default
 * arranger, except that the metadata holds the entry index and the milliseconds since the
 * factory's start time instead of a clock time. Lines are split at breaks, long lines are cut into
 * 120-character chunks with four-space continuations, and the first line carries the metadata.
 */
package de.renmevio.nyssr.log;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CStartTimeMessageArranger implements IMessageArranger {

    /**
     * Both the chunk width and the padding width of the first line's message column.
     */
    private static final int MAX_LEN = 120;

    /**
     * For a 250-character line, the chunks have lengths 120, 120 and 18. The second and third
     * chunks start with four spaces.
     */
    void addLinebreaks(@NotNull final List<String> aList, final @NotNull String aText, final int aMaxLength) {
        final StringBuilder output = new StringBuilder(aMaxLength + 20);
        String text = aText;

        if (text.length() > aMaxLength) {
            while (output.length() + text.length() > aMaxLength) {
                int firstPartLength = aMaxLength - output.length();
                String firstPart = text.substring(0, firstPartLength);
                output.append(firstPart);
                aList.add(output.toString());
                text = text.substring(firstPartLength);
                output.setLength(0);
                output.append("    ");
            }
            // A remainder made only of whitespace still produces a line of four spaces.
            text = text.trim();
            if (!text.isEmpty()) {
                output.append(text);
            }
            if (output.length() > 0) {
                aList.add(output.toString());
            }
        } else {
            aList.add(output.toString());
        }
    }

    @Override
    public @NotNull Collection<String> arrange(@NotNull CLogDto aDto) {
        LocalDateTime timeStamp = aDto.getTimeStamp();
        // If no start time was set, getStartTime returns the current time, which is later than the
        // entry's timestamp, so the difference is zero or negative.
        long differenceInMillis = ChronoUnit.MILLIS.between(CLoggerFactory.getStartTime(), timeStamp);
        // Pads to eight digits, so 1234 ms becomes 00001234. A negative value keeps its sign, so
        // -5 becomes -0000005.
        String timestampString = String.format("%08d", differenceInMillis);

        String ft = aDto.getFormattedText();
        List<String> list = new ArrayList<>();
        split(list, ft, MAX_LEN);
        if (list.isEmpty()) {
            list.add("");
        }
        // The message is padded to 120 and the index right-aligned in six columns, followed by the
        // elapsed milliseconds. The level is left-aligned in five columns, then come thread,
        // class.method and line. Padding only widens, so longer first lines push the metadata
        // right.
        String firstLine = String.format("%-" + MAX_LEN + "s %6s %s %-5s [%s] %s.%s (%s)", list.get(0), aDto.getIndex(), timestampString,
                aDto.getLevel(), aDto.getThreadName(), aDto.getClassWhereLogged(), aDto.getMethodWhereLogged(), aDto.getLineWhereLogged());
        list.set(0, firstLine);
        return list;
    }

    private void split(@NotNull final List<String> aList, @NotNull final String aText, final int aMaxLength) {
        String[] lines = aText.split("\\r?\\n");
        for (String s : lines) {
            if (s.length() > aMaxLength) {
                addLinebreaks(aList, s, aMaxLength);
            } else {
                aList.add(s);
            }
        }
    }
}
