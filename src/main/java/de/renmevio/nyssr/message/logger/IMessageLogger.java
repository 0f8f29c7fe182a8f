package de.renmevio.nyssr.message.logger;

import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Formatting helper for message traffic: every log method returns its formatted text and never
 * null. Only logBefore and logNotHandled accept a null handler; all envelopes, records and names
 * must be non-null. logBefore takes the handler and message name, and logAfter takes the handled
 * flag for the same envelope and record.
 */
public interface IMessageLogger {

    /**
     * Return the logger of this message logger.
     *
     * @return The logger of this message logger, never null.
     */
    @NotNull
    ILogger getLogger();

    /**
     * Return the name of the records id.
     *
     * @param aRecord The record to get the id name from.
     * @return The name of the records id, never null.
     */
    @NotNull
    String getRecordIdName(@NotNull final CRecord aRecord);

    /**
     * Check if tracing is enabled.
     *
     * @return true if tracing is enabled.
     */
    boolean isTraceEnabled();

    /**
     * Log a record and the handling result.
     *
     * @param aEnvelope The envelope.
     * @param aRecord The record.
     * @param aHandled The flag if message was handled.
     * @return The formatted result, never null.
     */
    @NotNull
    String logAfter(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord, final boolean aHandled);

    /**
     * Log a record and the name of the handler.
     *
     * @param aHandler The message handler.
     * @param aName The name of the message.
     * @param aEnvelope The envelope.
     * @param aRecord The record.
     * @return The formatted result, never null.
     */
    @NotNull
    String logBefore(
        @Nullable Object aHandler,
        @NotNull final String aName,
        @NotNull final CEnvelope aEnvelope,
        @NotNull final CRecord aRecord);

    /**
     * Log a message.
     *
     * @param aEnvelope The envelope.
     * @param aRecord The record.
     * @return The formatted result, never null.
     */
    @NotNull
    String logMessage(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord);

    /**
     * Log a message header.
     *
     * @param aEnvelope The envelope.
     * @param aRecord The record.
     * @return The formatted result, never null.
     */
    @NotNull
    String logMessageHeader(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord);

    /**
     * Log a message as not handled.
     *
     * @param aHandler The message handler.
     * @param aEnvelope The envelope.
     * @param aRecord The record.
     * @return The formatted result, never null.
     */
    @NotNull
    String logNotHandled(@Nullable Object aHandler, @NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord);

    /**
     * Log a record.
     *
     * @param aRecord The record.
     * @return The formatted result, never null.
     */
    @NotNull
    String logRecord(@NotNull final CRecord aRecord);
}
