/*
 * Handler contract with one method that receives a non-null envelope and its record, returns a
 * boolean and may throw any Exception.
 */
package de.renmevio.nyssr.message.handler.registry;

import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;

import org.jetbrains.annotations.NotNull;

public interface IMessageHandler {
    boolean handleMessage(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) throws Exception;
}
