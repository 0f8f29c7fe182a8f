/*
 * Contract for a registry that holds IMessageHandler instances keyed by record id, passes a
 * CMessage to them through handleMessage, and also carries a verbose flag and a settable message
 * logger.
 */
package de.renmevio.nyssr.message.handler.registry;

import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.message.logger.IMessageLogger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IMessageHandlerRegistry {
    /**
     * The record id may be null here, unlike in both removeMessageHandler overloads.
     */
    void addMessageHandler(@Nullable final IId aRecordId, @NotNull final IMessageHandler aHandler);
    void handleMessage(@NotNull final CMessage aMessage) throws Exception;
    boolean isVerbose();
    void removeMessageHandler(@NotNull final IId aRecordId);
    void removeMessageHandler(@NotNull final IId aRecordId, @NotNull final IMessageHandler aHandler);
    void setMessageLogger(final IMessageLogger aMessageLogger);
    void setVerbose(final boolean aVerbose);
}
