package de.renmevio.nyssr.gatekeeper;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResult;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Allow to filter/control the communication.
 */
public interface IGateKeeper {
    /**
     * Add a rule to the gatekeeper.
     *
     * @param aAllow          Should the rule allow or deny the communication.
     * @param aGate           The gate where the communication takes place.
     * @param aRecordId       The record ID which will be filtered.
     * @param aReceiverNodeId The receiver node ID which will be filtered.
     * @param aSenderNodeId   The sender node ID which will be filtered.
     * @param aDescription    The gatekeeper rule description.
     */
    void addRule(boolean aAllow, int aGate, IId aRecordId, IId aReceiverNodeId, CNodeId aSenderNodeId, String aDescription);

    /**
     * Add a rule to the gatekeeper.
     *
     * @param aRule The rule to add.
     */
    void addRule(IGateKeeperRule aRule);

    /**
     * Check the communication.
     *
     * @param aGate    The gate where the message will go through.
     * @param aMessage The message.
     * @param aContext The context of the communication.
     * @return A result which indicate of the message may pass through.
     */
    CResult checkMessage(int aGate, CEnvelope aMessage, CRecord aContext);

    /** @return The gatekeeper rules. */
    Collection<IGateKeeperRule> getRules();

    /**
     * Remove the rule with the description.
     *
     * @param aDescription The rule description.
     * @return The removed rule (if exists) or null.
     */
    @Nullable IGateKeeperRule removeRule(@NotNull String aDescription);
}
