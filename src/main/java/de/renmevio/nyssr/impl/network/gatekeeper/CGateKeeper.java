/*
 * Filters messages at a gate against a list of allow and deny rules. The rules are loaded at
 * activation from preference keys that begin with "rule", and addRule and removeRule can change
 * them later. activate must run before checkMessage, because it creates the message logger that
 * checkMessage uses for every decision. activate also registers this instance as IGateKeeper only
 * after all configured rules are loaded. Records listed in GOOD_MID bypass the rules; every other
 * record passes only when CRuleList.match finds an allow rule and no deny rule. Every access to
 * the rule list is synchronized on that list.
 */
package de.renmevio.nyssr.impl.network.gatekeeper;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.gatekeeper.CPreferenceKeys;
import de.renmevio.nyssr.gatekeeper.IGateKeeper;
import de.renmevio.nyssr.gatekeeper.IGateKeeperRule;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.logger.IMessageLogger;
import de.renmevio.nyssr.message.logger.IMessageLoggerFactory;
import de.renmevio.nyssr.network.broadcast.records.CRecordBroadcastTransportMsg;
import de.renmevio.nyssr.network.nodeinfo.records.CRecordGetNodeInfo;
import de.renmevio.nyssr.network.records.CRecordNetworkRouterPing;
import de.renmevio.nyssr.network.router.records.CRecordNetworkGetNodeRecord;
import de.renmevio.nyssr.network.router.records.CRecordNetworkRenewNodeRecord;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.util.Collection;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

public final class CGateKeeper implements IGateKeeper, IService {
    private static final ILogger LOG = CLoggerFactory.getLogger(CGateKeeper.class);
    private static final String KEY = "rule";
    private static final String PLUS = "+";
    private static final String MINUS = "-";
    /**
     * These give the column count and positions of a comma-separated rule value in the
     * preferences. For example, "+,5,,,,allow gate five" yields the sign, gate, record id,
     * receiver NID, sender node id and description.
     */
    private static final int COL_NUMBER = 6;
    private static final int COL_PLUS_MINUS = 0;
    private static final int COL_GATE = 1;
    private static final int COL_RECORD_ID = 2;
    private static final int COL_RECEIVER_NID = 3;
    private static final int COL_SENDER_NODE_ID = 4;
    private static final int COL_DESCRIPTION = 5;
    // records that always pass, regardless of the rule list
    private static final IId[] GOOD_MID = {CRecordGetNodeInfo.ID, CRecordNetworkGetNodeRecord.ID, CRecordNetworkRenewNodeRecord.ID, CRecordBroadcastTransportMsg.ID, CRecordNetworkRouterPing.ID};
    /**
     * This is the shared rule store, guarded by its own monitor in each method here because
     * CRuleList does no locking itself.
     */
    private final CRuleList mRuleList = new CRuleList();
    /**
     * Set in activate and null until then, so calling checkMessage earlier fails.
     */
    private IMessageLogger mMessageLogger;

    /**
     * Called by CPackageNetworkGatekeeper so the registry can provide both services before
     * activate looks them up.
     */
    static void addDependencies(IServiceDependencyList aDependencyList) {
        aDependencyList.add(IKernelConfiguration.class);
        aDependencyList.add(IMessageLoggerFactory.class);
    }

    /**
     * Loads rules from the preference node named by CPreferenceKeys.CONFIG_NODE_NAME. A value that
     * does not fit the six-column format is skipped, with a warning only for a wrong column count,
     * and the remaining keys are still read.
     */
    @Override // de.renmevio.nyssr.service.IService
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws BackingStoreException {
        boolean allow;
        IKernelConfiguration configurationDatabase = aServiceRegistry.getService(IKernelConfiguration.class);
        IMessageLoggerFactory messageLoggerFactory = aServiceRegistry.getService(IMessageLoggerFactory.class);
        assert messageLoggerFactory != null;
        this.mMessageLogger = messageLoggerFactory.createLogger(this);
        LOG.debug("Activate {}", new Object[]{((Object) this).getClass().getSimpleName()});
        assert configurationDatabase != null;
        Preferences preferences = configurationDatabase.getPreferences(CPreferenceKeys.CONFIG_NODE_NAME);
        for (String k : preferences.keys()) {
            // The key prefix is matched case-insensitively, so "Rule1" and "RULE_a" are both read,
            // while the lookup uses the original key.
            String key = k.toLowerCase();
            if (key.startsWith(KEY)) {
                String str = preferences.get(k, "");
                // String.split drops trailing empty strings, so an empty last column makes the
                // count fall short. "+,1,,,," splits into 2 columns and is rejected, while
                // "+,1,,,,x" gives 6.
                String[] columns = str.split(",");
                if (columns.length != COL_NUMBER) {
                    LOG.warn("GateKeeper rule has 6 arguments separated by colon: + or -, gate, record id, receiver nid, sender node id, description");
                } else {
                    String plusMinus = columns[COL_PLUS_MINUS].trim();
                    if (PLUS.equals(plusMinus)) {
                        allow = true;
                    } else if (MINUS.equals(plusMinus)) {
                        allow = false;
                    } else {
                        // A first column other than "+" or "-" skips this rule without a warning.
                        continue;
                    }
                    String gateText = columns[COL_GATE].trim();
                    // An empty gate column leaves 0, which CGateKeeperRule.match treats as any
                    // gate. A non-numeric gate skips the rule without a warning.
                    int gate = 0;
                    if (!gateText.isEmpty()) {
                        try {
                            gate = Integer.parseInt(gateText);
                        } catch (NumberFormatException e) {
                            continue;
                        }
                    }
                    String recordIdText = columns[COL_RECORD_ID].trim();
                    // Empty id columns stay null, which match treats as a wildcard for that field.
                    IId recordID = null;
                    if (!recordIdText.isEmpty()) {
                        recordID = CIdFactory.fromObject(recordIdText);
                    }
                    String receiverNidText = columns[COL_RECEIVER_NID].trim();
                    IId nid = null;
                    if (!receiverNidText.isEmpty()) {
                        nid = CIdFactory.fromObject(receiverNidText);
                    }
                    String senderNodeIdText = columns[COL_SENDER_NODE_ID].trim();
                    CNodeId nodeId = null;
                    if (!senderNodeIdText.isEmpty()) {
                        nodeId = CNodeId.fromObject(senderNodeIdText);
                    }
                    String description = columns[COL_DESCRIPTION].trim();
                    addRule(allow, gate, recordID, nid, nodeId, description);
                }
            }
        }
        // Registered only after all configured rules are added, so the first caller to obtain the
        // service already sees them.
        aServiceRegistry.registerService(IGateKeeper.class, this);
        LOG.debug("GateKeeper has {} rules", new Object[]{Integer.valueOf(this.mRuleList.size())});
    }

    @Override // de.renmevio.nyssr.gatekeeper.IGateKeeper
    public void addRule(IGateKeeperRule aRule) {
        synchronized (this.mRuleList) {
            this.mRuleList.add(aRule);
        }
    }

    public void addRule(boolean aAllow, int aGate, IId aRecordID, IId aReceiverNID, CNodeId aSenderNodeId, String aDescription) {
        CGateKeeperRule r = new CGateKeeperRule(aAllow, aGate, aRecordID, aReceiverNID, aSenderNodeId, aDescription);
        addRule(r);
    }

    /**
     * Returns null when the message may pass and a REJECTED_BY_GATEKEEPER result otherwise. An
     * empty rule list therefore rejects every record not in GOOD_MID.
     */
    public CResult checkMessage(int aGate, CEnvelope aEnvelope, CRecord aRecord) {
        CResult result = null;
        CTargetAddress sender = aEnvelope.getSender();
        CTargetAddress receiver = aEnvelope.getReceiver();
        IId mid = aRecord.getId();
        boolean okay = false;
        IId[] goodIds = GOOD_MID;
        int i = 0;
        int length = goodIds.length;
        // Linear scan of GOOD_MID. A hit skips the rule list entirely, so even a deny rule cannot
        // block those records.
        while (true) {
            if (i >= length) {
                break;
            }
            if (goodIds[i].equals(mid)) {
                okay = true;
                break;
            }
            i++;
        }
        if (!okay) {
            // The receiver is matched by its NID and the sender by its node id. A matching deny
            // rule makes this false even when allow rules also match.
            synchronized (this.mRuleList) {
                if (this.mRuleList.match(aGate, mid, receiver.getNID(), sender.getNodeId())) {
                    okay = true;
                }
            }
        }
        // Every message is formatted through the message logger, whether it passes or not.
        // Rejections are logged at info level and passes at debug.
        String message = this.mMessageLogger.logMessage(aEnvelope, aRecord);
        if (!okay) {
            LOG.info("- Gate={}, Msg={}", new Object[]{Integer.valueOf(aGate), message});
        } else {
            LOG.debug("+ Gate={}, Msg={}", new Object[]{Integer.valueOf(aGate), message});
        }
        if (!okay) {
            result = new CResult(CResultCode.REJECTED_BY_GATEKEEPER, "Rejected by GateKeeper");
        }
        return result;
    }

    @Override // de.renmevio.nyssr.service.IService
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        aServiceRegistry.deregisterService(this);
    }

    /**
     * Returns the copy made by CRuleList.getRules, so callers can iterate it without holding the
     * lock.
     */
    @Override // de.renmevio.nyssr.gatekeeper.IGateKeeper
    public Collection<IGateKeeperRule> getRules() {
        Collection<IGateKeeperRule> rules;
        synchronized (this.mRuleList) {
            rules = this.mRuleList.getRules();
        }
        return rules;
    }

    /**
     * Removes every rule whose description equals aDescription, under the list lock.
     */
    @Override // de.renmevio.nyssr.gatekeeper.IGateKeeper
    public IGateKeeperRule removeRule(String aDescription) {
        IGateKeeperRule rule;
        synchronized (this.mRuleList) {
            rule = this.mRuleList.removeRule(aDescription);
        }
        return rule;
    }
}
