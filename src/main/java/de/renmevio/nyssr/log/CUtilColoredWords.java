/*
 * Wraps whole-word matches in ANSI escape sequences. Each match gets a color code before it and
 * the reset code after it, and the text between keeps its original case.
 */
package de.renmevio.nyssr.log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

class CUtilColoredWords {

    static final String GREEN = "\u001B[32m";
    static final String RED = "\u001B[31m";
    static final String BLUE = "\u001B[34m";
    static final String LIGHT_CYAN = "\u001B[96m";
    static final String MAGENTA = "\u001B[95m";

    private final static String OFF = "\u001B[0m";

    /**
     * Each word makes a separate pass over the text produced by the previous pass. Later words
     * therefore see escape codes already inserted.
     */
    public static String useColors(@NotNull final String originalText, @NotNull final String[] wordsToColor, @NotNull final String aColorCode) {
        String txt = originalText;
        for (String word : wordsToColor) {
            // The word is placed into the regex as given and matched case-insensitively between
            // word boundaries.
            Pattern pattern = Pattern.compile("\\b" + word + "\\b", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(txt);
            StringBuffer sb = new StringBuffer();
            while (matcher.find()) {
                // For the word error, "Error" in the text becomes the color code, Error and the
                // reset code.
                matcher.appendReplacement(sb, aColorCode + matcher.group() + OFF);
            }
            matcher.appendTail(sb);
            txt = sb.toString();
        }
        return txt;
    }
}
