/*
 * Static entry point to logging. Loggers and configuration are taken from the single CLogMachine
 * instance. It also holds a process start time, from which CStartTimeMessageArranger computes
 * elapsed milliseconds.
 */
package de.renmevio.nyssr.log;

import de.renmevio.nyssr.impl.log.CLogMachine;

import java.time.LocalDateTime;

import org.jetbrains.annotations.NotNull;

public class CLoggerFactory {

    private static final ILogMachine mMachine = CLogMachine.getInstance();
    private static LocalDateTime mStartTime;

    private CLoggerFactory() {
    }

    public static void setStartTime(final @NotNull LocalDateTime aStartTime) {
        mStartTime = aStartTime;
    }

    public static @NotNull LocalDateTime getStartTime() {
        // Without setStartTime, each call returns the current moment, so elapsed times computed
        // from it come out as zero or negative.
        return mStartTime == null ? LocalDateTime.now() : mStartTime;
    }

    public static @NotNull ILogConfiguration getConfiguration() {
        return mMachine.getConfiguration();
    }

    public static @NotNull ILogger getLogger(@NotNull final Class<?> aClass) {
        return mMachine.getLogger(aClass);
    }

    public static @NotNull ILogger getLogger(@NotNull final String aName) {
        return mMachine.getLogger(aName);
    }
}
