/*
 * Turns a formatted log entry into the lines written to a log file. The formatted text is split at
 * line breaks, and any line over 120 characters is cut into chunks. Continuation chunks start with
 * four spaces. The first line is padded to 120 characters and followed by the nanosecond
 * timestamp, level, thread and logging location.
 */
package de.renmevio.nyssr.log;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CDefaultMessageArranger implements IMessageArranger {

    private static final int MAX_LEN = 120;

    /**
     * Cuts one long line into chunks. The first chunk is the whole budget, and each later chunk
     * starts with four spaces and fills the rest of the budget.
     */
    void addLinebreaks(@NotNull final List<String> aList, final @NotNull String aText, final int aMaxLength) {
        final StringBuilder output = new StringBuilder(aMaxLength + 20);
        String text = aText;

        if (text.length() > aMaxLength) {
            // With 250 characters and a maximum of 120, the first pass emits 120 characters and
            // leaves 130. The next pass emits 4 spaces plus 116 characters and leaves 14. Since 4
            // + 14 is not above 120, the loop ends.
            while (output.length() + text.length() > aMaxLength) {
                int firstPartLength = aMaxLength - output.length();
                String firstPart = text.substring(0, firstPartLength);
                output.append(firstPart);
                aList.add(output.toString());
                text = text.substring(firstPartLength);
                output.setLength(0);
                output.append("    ");
            }
            // Trimming drops spaces left at a cut. If only whitespace remains, the four-space
            // prefix alone still becomes a final line.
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
        // uuuu is the proleptic year, and nine S digits print the full nanosecond fraction.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss.SSSSSSSSS");
        String timestampString = formatter.format(timeStamp);

        String ft = aDto.getFormattedText();
        List<String> list = new ArrayList<>();
        split(list, ft, MAX_LEN);
        if (list.isEmpty()) {
            list.add("");
        }
        // The padding keeps the metadata in the same column on every entry. The first message line
        // always exists here, because an empty line stands in when splitting yields no element.
        String firstLine = String.format("%-" + MAX_LEN + "s %s %-5s [%s] %s.%s (%s)", list.get(0), timestampString, aDto.getLevel(),
                aDto.getThreadName(), aDto.getClassWhereLogged(), aDto.getMethodWhereLogged(), aDto.getLineWhereLogged());
        list.set(0, firstLine);
        return list;
    }

    private void split(@NotNull final List<String> aList, @NotNull final String aText, final int aMaxLength) {
        // Splits on LF or CRLF. String.split drops trailing empty strings, so trailing blank lines
        // disappear, and text made only of line breaks yields no lines.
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
