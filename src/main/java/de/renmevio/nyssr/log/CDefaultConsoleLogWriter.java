/*
 * Writes each log entry to the console. The writer's formatter first turns the entry into text.
 * ERROR entries then go unchanged to standard error, and all other entries go to standard output,
 * with ANSI color codes around known words when colors are on. start sets the color switch from
 * the kernel configuration's log preferences; until start finds a configuration, the field default
 * keeps colors on.
 */
package de.renmevio.nyssr.log;

import de.renmevio.nyssr.impl.log.CAbstractLogWriter;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;

import java.util.Arrays;
import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

public class CDefaultConsoleLogWriter extends CAbstractLogWriter implements ILogWriter {

    /**
     * Each word list is matched case-insensitively as whole words, and the lists are applied in
     * the order green, red, light cyan, magenta.
     */
    private static final String[] GREEN_WORDS = { "successfully", "success", "okay", "ok" };
    private static final String[] RED_WORDS = { "failure", "failed", "error" };
    private static final String[] LIGHT_CYAN_WORDS = { "Try to", "start" };
    private static final String[] MAGENTA_WORDS = { "Warning" };

    private boolean mUseColors = true;

    @Override
    public void start() throws Exception {
        IKernelConfiguration kc = CServiceRegistry.getInstance().getService(IKernelConfiguration.class);
        if (kc != null) {
            // A missing key gives false, so once a configuration is present, colors stay off
            // unless use_console_colors is set.
            mUseColors = kc.getPreferences("log")
                    .getBoolean("use_console_colors", false);
            // Sorting by descending length makes a longer word such as successfully match before
            // its prefix success is tried.
            Arrays.sort(GREEN_WORDS, Comparator.comparingInt(String::length)
                    .reversed());
            Arrays.sort(LIGHT_CYAN_WORDS, Comparator.comparingInt(String::length)
                    .reversed());
            Arrays.sort(RED_WORDS, Comparator.comparingInt(String::length)
                    .reversed());
            Arrays.sort(MAGENTA_WORDS, Comparator.comparingInt(String::length)
                    .reversed());
        }
    }

    @Override
    public void stop() throws Exception {
    }

    @Override
    public void write(@NotNull CLogDto aDto) {
        String message = getFormatter().format(aDto);
        // Error entries skip coloring entirely.
        if ((aDto.getLevel().ordinal() == ELevel.ERROR.ordinal())) {
            System.err.println(message);
        } else {
            if (mUseColors) {
                message = useColors(message);
            }
            System.out.println(message);
        }
    }

    private String useColors(@NotNull final String aText) {
        String txt = aText;
        txt = CUtilColoredWords.useColors(txt, GREEN_WORDS, CUtilColoredWords.GREEN);
        txt = CUtilColoredWords.useColors(txt, RED_WORDS, CUtilColoredWords.RED);
        txt = CUtilColoredWords.useColors(txt, LIGHT_CYAN_WORDS, CUtilColoredWords.LIGHT_CYAN);
        txt = CUtilColoredWords.useColors(txt, MAGENTA_WORDS, CUtilColoredWords.MAGENTA);
        return txt;
    }
}
