package de.renmevio.nyssr.util.time;

import org.jetbrains.annotations.NotNull;

/**
 * Zeitdauern als kurzer Text.
 */
public class CUtilDuration {

    private CUtilDuration() {
    }

    /**
     * Formats a duration with its two largest units, e.g. "2d 3h", "4h 5m", "6m 7s" or "8s".
     * @param aMillis duration in milliseconds (negative counts as 0)
     * @return short "d h m s" text
     */
    public static @NotNull String millisToShortDHMS(long aMillis) {
        long s = Math.max(0, aMillis) / 1000;
        long d = s / 86400;
        long h = (s / 3600) % 24;
        long m = (s / 60) % 60;
        s %= 60;
        if (d > 0) {
            return d + "d " + h + "h";
        }
        if (h > 0) {
            return h + "h " + m + "m";
        }
        return m > 0 ? m + "m " + s + "s" : s + "s";
    }
}
