package de.renmevio.nyssr.message;

import org.jetbrains.annotations.NotNull;

/**
 * Delivery may throw any Exception, so callers must handle checked failures as well.
 */
public interface IPostMan {

    /**
     * Delivers a message.
     *
     * @param aMessage the message to be delivered.
     */
    void deliverMessage(@NotNull final CMessage aMessage) throws Exception;
}
