package de.renmevio.nyssr.gatekeeper;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.id.IId;

import org.jetbrains.annotations.Nullable;

/**
 * Interface for gatekeeper rules.
 */
public interface IGateKeeperRule {
    /** @return The description. */
    String getDescription();

    /** @return The gate */ int getGate();

    /** @return The ID of the receiver. */
    IId getReceiverNID();

    /** @return The record ID. */
    IId getRecordId();

    /** @return The ID of the sender. */
    CNodeId getSenderNodeId();

    /** @return True if the rule should allow - False if the rule should prevent communication. */
    boolean isAllowRule();

    /**
     * Check if the rule match.
     *
     * @param aGate           The gate where the message will be sent/received.
     * @param aReceiverNodeId The receiver node ID.
     * @param aRecordId       The ID of the record.
     * @param aSenderNodeId   The sender node ID.
     * @return True if the rule fits to the parameter (basically every parameter has to fit).
     */
    boolean match(int aGate, @Nullable IId aRecordId, @Nullable IId aReceiverNodeId, @Nullable CNodeId aSenderNodeId);
}
