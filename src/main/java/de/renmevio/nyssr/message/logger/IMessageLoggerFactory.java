package de.renmevio.nyssr.message.logger;

import org.jetbrains.annotations.NotNull;

/**
 * Each call creates a new logger; the owner must not be null.
 */
public interface IMessageLoggerFactory {

    /**
     * Creates a new message logger.
     *
     * @param aOwner The owner of the logger.
     * @return The new message logger, never null.
     */
    @NotNull
    IMessageLogger createLogger(@NotNull final Object aOwner);
}
