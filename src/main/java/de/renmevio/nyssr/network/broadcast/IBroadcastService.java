/*
 * Declares three ways to broadcast: from an envelope and record, from a bare message, or from a
 * message with optional node address filters, each with a flag for also delivering locally.
 */
package de.renmevio.nyssr.network.broadcast;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.record.CRecord;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IBroadcastService {

    /**
     * Of the three overloads, only this one declares the checked CException.
     */
    void broadcastMessage(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord, boolean aLocallyToo) throws CException;

    void broadcastMessage(@NotNull CMessage aMessage, boolean aLocallyToo);

    /**
     * Either filter collection may be null.
     */
    void broadcastMessage(@NotNull CMessage aMessage, @Nullable Collection<CNodeAddress> aPositiveFilter, @Nullable Collection<CNodeAddress> aNegativeFilter, boolean aLocallyToo);
}
