package de.renmevio.nyssr.message;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.record.CRecord;

import org.jetbrains.annotations.NotNull;

/**
 * Answers go out as an envelope and record pair or as one CMessage. Both overloads report failure
 * as CException.
 */
public interface ISendBack {
    /**
     * Used to send answer messages.
     *
     * @param aEnvelope CEnvelope with the answer.
     * @param aRecord   CRecord with the answer.
     * @throws CException if sending fails.
     */
    void sendBack(@NotNull final CEnvelope aEnvelope, @NotNull final CRecord aRecord) throws CException;

    /**
     * Used to send answer messages.
     *
     * @param aMessage CEnvelope, CRecord answer.
     * @throws CException if sending fails.
     */
    void sendBack(@NotNull final CMessage aMessage) throws CException;
}
