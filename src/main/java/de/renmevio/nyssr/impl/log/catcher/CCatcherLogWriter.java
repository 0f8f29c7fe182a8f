/*
 * Adapts the logging configuration's writer interface to the log catcher: once CLogCatcher.start
 * adds an instance to the logger configuration, each log entry handed to write goes straight to
 * CLogCatcher.notifyLog, and start and stop hold no state of their own.
 */
package de.renmevio.nyssr.impl.log.catcher;

import de.renmevio.nyssr.impl.log.CAbstractLogWriter;
import de.renmevio.nyssr.log.CLogDto;

import org.jetbrains.annotations.NotNull;

final class CCatcherLogWriter extends CAbstractLogWriter {

    // CLASS - VARIABLES ==============================================================================================

    // [private] [final] ------------------------------------------------------------------------------------------------

    /// Log catcher
    private final CLogCatcher mLogCatcher;

    // CLASS - METHODS ================================================================================================

    /// Constructor
    CCatcherLogWriter(
        final @NotNull CLogCatcher aLogCatcher
    ) {
        // The catcher is fixed for the writer's lifetime; CLogCatcher.start builds a new writer
        // each time it hooks in, so one writer never feeds two catchers.
        mLogCatcher = aLogCatcher;
    }

    // INSTANCE - INTERFACES ==========================================================================================

    /*
     * @see de.renmevio.nyssr.impl.log.CAbstractLogWriter#start()
     */
    @Override
    public void start() {
        // Nothing to do
    }

    /*
     * @see de.renmevio.nyssr.impl.log.CAbstractLogWriter#stop()
     */
    @Override
    public void stop() {
        // Nothing to do
    }

    /*
     * @see de.renmevio.nyssr.impl.log.CAbstractLogWriter#write(de.renmevio.nyssr.log.CLogDto)
     */
    @Override
    public void write(
        final @NotNull CLogDto aDto
    ) throws Exception {
        // Runs synchronously in whatever thread wrote the log entry, so a CException from
        // buffering or sending propagates back into the logging configuration's call.
        mLogCatcher.notifyLog(aDto);
    }
}
