/*
 * Collects link costs reported by nodes and broadcasts the current table at a set interval through
 * the local SYSTEM namespace. activate reads timeouts and fixed costs from preferences and
 * registers the target in the TRANSPORT namespace. The start-target message then registers the
 * micro service and the broadcast nano service and starts the timer. Each add-costs request merges
 * reported costs into the shared cost list, swapping in configured fixed costs, and each timer
 * message broadcasts the list, rearms the timer and purges old entries.
 */
package de.renmevio.nyssr.impl.network.link.cost.collector;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.nanoservice.CDescriptionOfRecord;
import de.renmevio.nyssr.network.broadcast.records.CRecordBroadcastSendMsg;
import de.renmevio.nyssr.network.link.cost.collector.CConstantsLinkCostCollector;
import de.renmevio.nyssr.network.link.cost.collector.records.CRecordAddLinkCosts;
import de.renmevio.nyssr.network.link.cost.collector.records.CRecordBroadcastLinkCosts;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.timer.CTimer;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

class CLinkCostCollector extends CTarget implements IService {
    private static final ILogger LOG = CLoggerFactory.getLogger("network.costs");
    private static final IId TIMER_ID = CIdFactory.fromObject("LinkCostTimer");

    private final IDependencies mDependencies;
    private final CCostList mCostList = new CCostList();

    /**
     * Broadcast period in seconds; activate replaces it with the preference value, which defaults
     * to 15, and it is multiplied by 1000 for the timer.
     */
    private long mTimeout = 20;
    /**
     * Age in seconds after which a cost entry is purged: 3600 unless the preference sets another
     * value.
     */
    private int mTimeoutRemoveOldEntries = 60 * 60;
    private CTimer mTimer;

    /**
     * Costs per connection from preferences; reports for these ids are stored with this value and
     * marked fixed, so the reported cost is ignored.
     */
    private Map<UUID, Integer> mFixCosts = new HashMap<>();

    CLinkCostCollector(IDependencies aDependencies) {
        // Dispatch is by record id: start-target, add-costs, and this collector's own timer id.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordAddLinkCosts.ID, this::asyncAddLinkCosts);
        addMessageHandler(TIMER_ID, this::asyncTimerBroadcast);
        mDependencies = aDependencies;
    }

    /**
     * Activate this service.
     *
     * @param aServiceRegistry directly usable during activation
     * @throws Exception if any error occurs
     */
    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Loaded first so timeouts and fixed costs are in place before the target is registered
        // and can receive messages.
        loadCostsFromPreferences();

        INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(CWellKnownNID.TRANSPORT, "TRANSPORT");
        ns.getTargetRegistry().registerTarget(this);
    }

    /**
     * Deactivate this service.
     *
     * @param aServiceRegistry the service registry
     * @throws CException if any error occurs
     */
    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws CException {
        // Drops the micro service registration made when the target started, then removes the
        // target itself.
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
        deregisterTarget();
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        // allow only requests!
        if (aEnvelope.isAnswer()) {
            return false;
        }
        // Advertises add-costs as the only nano service of the micro service, under a fresh random
        // instance id.
        List<CDescriptionOfRecord> nanoList = new ArrayList<>();
        nanoList.add(new CDescriptionOfRecord(CRecordAddLinkCosts.ID, "Add costs for a link between two nodes"));

        IId microServiceInstanceId = CIdFactory.random();
        mDependencies.getHelperForLocalMicroServices().registerMicroService(CConstantsLinkCostCollector.MICRO_SERVICE_ID,
                "Collect costs for links between nodes", nanoList, microServiceInstanceId, getAddress());

        INamespace system = mDependencies.getNamespaceFactory().getNamespace(CWellKnownNID.SYSTEM);
        assert system != null;
        // Enters the broadcast record id in the SYSTEM namespace's nano service registry under the
        // name given.
        system.getNanoServiceRegistry().addNanoService(CRecordBroadcastLinkCosts.ID, "BroadCastLinkCosts");

        // The period is mTimeout in milliseconds, so 15 seconds gives 15000; the timer is
        // addressed to this target with TIMER_ID, which the constructor routes to
        // asyncTimerBroadcast.
        mTimer = new CTimer(mDependencies.getTimerManager(), TIMER_ID, getAddress(), mTimeout * 1000, false, null);
        mTimer.startIf();
        aEnvelope.setResultSuccess();

        return true;
    }

    private boolean asyncAddLinkCosts(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        // allow only requests!
        if (aEnvelope.isAnswer()) {
            return false;
        }
        // Read as parallel arrays: costs[i] belongs to connectionIds[i], and the loop length comes
        // from the id array.
        UUID[] connectionIds = CRecordAddLinkCosts.getConnectionIds(aRecord, null);
        int[] costs = CRecordAddLinkCosts.getCosts(aRecord, null);
        int length = connectionIds.length;
        LOG.debug("Got {} cost records from {}", new Object[]{length, aEnvelope.getSender().getNodeId()});
        for (int i = 0; i < length; i++) {
            // A configured fixed cost wins over the reported one; a report of 7 for an id
            // configured as 3 stores 3 with the fixed flag.
            Integer cost = mFixCosts.get(connectionIds[i]);
            if (cost == null) {
                mCostList.addCosts(connectionIds[i], costs[i], false);
            } else {
                mCostList.addCosts(connectionIds[i], cost, true);
            }
        }
        aEnvelope.setResultSuccess();

        return true;
    }

    private boolean asyncTimerBroadcast(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        // allow only requests!
        if (aEnvelope.isAnswer()) {
            return false;
        }
        // The order is: acknowledge the trigger, broadcast, rearm, then purge. Entries past the
        // removal timeout are therefore still sent once before they are dropped.
        mTimer.notifyTriggerOccurred();
        broadCast();
        mTimer.startIfElseReset();
        mCostList.removeOldEntries(mTimeoutRemoveOldEntries);
        aEnvelope.setResultSuccess();

        return true;
    }

    private void loadCostsFromPreferences() {
        try {
            Preferences preferences = mDependencies.getKernelConfiguration().getPreferences("network");
            // Both timeouts come from the "network" preferences node, with defaults of 15 seconds
            // and 3600 seconds.
            mTimeout = preferences.getLong("network.timout.broadcast.costs.in.seconds", 15);
            mTimeoutRemoveOldEntries = preferences.getInt("network.timout.remove.old.costs.in.seconds", 60 * 60);
            preferences = preferences.node("costs");
            // Each key in the "costs" child node names a connection and its value is the cost.
            // Keys that do not parse as a UUID or fail CUtilUuid.isValid are skipped, and a key
            // without an int value gets 1.
            for (String key : preferences.keys()) {
                UUID connectionId;
                try {
                    connectionId = UUID.fromString(key);
                } catch (IllegalArgumentException aE) {
                    continue;
                }
                if (CUtilUuid.isValid(connectionId)) {
                    int costs = preferences.getInt(key, 1);
                    mFixCosts.put(connectionId, costs);
                }
            }
        } catch (BackingStoreException aE) {
            // On a store error the values read so far stay in effect and loading stops.
            LOG.error(aE, "error loading link costs");
        }
    }

    void broadCast() throws CException {
        int size = mCostList.size();
        // An empty list sends nothing.
        if (size > 0) {
            dump();
            CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
            CRecord record = mCostList.createBroadcastRecord();
            LOG.debug("Send Cost Broadcast with {} entries", new Object[]{size});
            broadCast(env, record);
        }
    }

    /**
     * Wraps aEnvelope and aRecord, with this target as sender, into a message. It puts that
     * message inside a broadcast-send record with the locally flag set and sends it to the local
     * SYSTEM namespace.
     */
    void broadCast(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        aEnvelope.setSender(getAddress());
        CMessage msgToSend = new CMessage(aEnvelope, aRecord);
        CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
        CRecord rec = CRecordBroadcastSendMsg.create();
        CRecordBroadcastSendMsg.setLocally(rec, true);
        CRecordBroadcastSendMsg.setMessage(rec, msgToSend);
        send(env, rec);
    }

    private void dump() {
        if (LOG.isTraceEnabled()) {
            // The text is built only when trace logging is on; 3000 is just the starting capacity.
            StringBuilder sb = new StringBuilder(3 * 1000);
            sb.append(CUtilString.LINE_CRLF);
            sb.append("Link Costs:\n");
            mCostList.dump(sb);
            sb.append(CUtilString.LINE);
            LOG.trace(sb.toString());
        }
    }
}
