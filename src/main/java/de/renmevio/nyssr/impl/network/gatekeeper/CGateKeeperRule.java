/*
 * An immutable rule that decides whether a message's gate, record id, receiver NID and sender node
 * id fall within its scope. Null fields and a gate of 0 or less act as wildcards. isAllowRule
 * tells CRuleList whether a match permits or denies the message. A rule is built either from
 * separate configuration fields or from a CRecordDataGateKeeperRule record, and ruleToRecord
 * writes the same six fields back into such a record.
 */
package de.renmevio.nyssr.impl.network.gatekeeper;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.gatekeeper.IGateKeeperRule;
import de.renmevio.nyssr.gatekeeper.records.CRecordDataGateKeeperRule;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.record.CRecord;

public final class CGateKeeperRule implements IGateKeeperRule {
    private final boolean mAllow;
    private final int mGate;
    private final IId mRecordID;
    private final IId mReceiverNID;
    private final CNodeId mSenderNodeId;
    private final String mDescription;

    /**
     * aPort is stored as the gate number.
     */
    CGateKeeperRule(boolean aAllow, int aPort, IId aRecordID, IId aReceiverNID, CNodeId aSenderNodeId, String aDescription) {
        this.mAllow = aAllow;
        this.mGate = aPort;
        this.mRecordID = aRecordID;
        this.mReceiverNID = aReceiverNID;
        this.mSenderNodeId = aSenderNodeId;
        this.mDescription = aDescription;
    }

    /**
     * Missing record fields fall back to deny, gate 0 (any gate), null ids (wildcards) and an
     * empty description. A record without an allow flag therefore yields a deny rule.
     */
    public CGateKeeperRule(CRecord aRecord) {
        this.mAllow = CRecordDataGateKeeperRule.getIsAllowRule(aRecord, false);
        this.mGate = CRecordDataGateKeeperRule.getGate(aRecord, 0);
        this.mRecordID = CRecordDataGateKeeperRule.getRecordId(aRecord, null);
        this.mReceiverNID = CRecordDataGateKeeperRule.getReceiverNid(aRecord, null);
        this.mSenderNodeId = CRecordDataGateKeeperRule.getSenderNodeId(aRecord, null);
        this.mDescription = CRecordDataGateKeeperRule.getDescription(aRecord, "");
    }

    /**
     * Compares the three identifiers through CIdFactory.equals and CNodeId.equals. It does not
     * apply the wildcard handling used in match, and it ignores the gate and the allow flag.
     */
    boolean equals(IId aMID, IId aReceiverNID, CNodeId aSenderNodeId) {
        boolean result = false;
        if (CIdFactory.equals(this.mRecordID, aMID) && CIdFactory.equals(this.mReceiverNID, aReceiverNID) && CNodeId.equals(this.mSenderNodeId, aSenderNodeId)) {
            result = true;
        }
        return result;
    }

    @Override // de.renmevio.nyssr.gatekeeper.IGateKeeperRule
    public String getDescription() {
        return this.mDescription;
    }

    public int getGate() {
        return this.mGate;
    }

    public IId getReceiverNID() {
        return this.mReceiverNID;
    }

    public IId getRecordId() {
        return this.mRecordID;
    }

    public CNodeId getSenderNodeId() {
        return this.mSenderNodeId;
    }

    @Override // de.renmevio.nyssr.gatekeeper.IGateKeeperRule
    public boolean isAllowRule() {
        return this.mAllow;
    }

    /**
     * Checks gate, record id, receiver and sender in that order and returns false on the first
     * mismatch. For example, a rule with gate 5 and only a sender node id set matches gate 5 from
     * that sender for any record and receiver, but not gate 6.
     */
    @Override // de.renmevio.nyssr.gatekeeper.IGateKeeperRule
    public boolean match(int aGate, IId aRecordId, IId aNID, CNodeId aNodeId) {
        if (this.mGate > 0 && aGate != this.mGate) {
            return false;
        }
        if (this.mRecordID != null && !CIdFactory.equals(this.mRecordID, aRecordId)) {
            return false;
        }
        // A receiver NID equal to CWellKnownNID.ALL is a wildcard, just as null is.
        if (this.mReceiverNID == null || this.mReceiverNID.equals(CWellKnownNID.ALL) || this.mReceiverNID.equals(aNID)) {
            if (this.mSenderNodeId == null || this.mSenderNodeId.equals(aNodeId)) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Writes all six fields into a new record, as the counterpart of the record-based constructor.
     */
    public CRecord ruleToRecord() throws CException {
        CRecord rec = CRecordDataGateKeeperRule.create();
        CRecordDataGateKeeperRule.setDescription(rec, this.mDescription);
        CRecordDataGateKeeperRule.setGate(rec, this.mGate);
        CRecordDataGateKeeperRule.setIsAllowRule(rec, this.mAllow);
        CRecordDataGateKeeperRule.setReceiverNid(rec, this.mReceiverNID);
        CRecordDataGateKeeperRule.setRecordId(rec, this.mRecordID);
        CRecordDataGateKeeperRule.setSenderNodeId(rec, this.mSenderNodeId);
        return rec;
    }

    /**
     * Rules are shown by their description only.
     */
    @Override
    public String toString() {
        return this.mDescription;
    }
}
