/*
 * Gathers link costs between nodes and periodically broadcasts them. On activation it reads
 * timeouts and fixed costs from the "network" preferences and registers itself as a target in the
 * TRANSPORT namespace; the start-target message then registers its micro-service and nano services
 * and starts the timer. Add-link-cost messages feed the CCostList, and each timer message
 * broadcasts the whole list, restarts the timer and prunes entries older than the removal timeout.
 * Every handler returns false for answers and leaves them alone.
 */
package de.renmevio.nyssr.impl.network.link.cost.collector;

import de.renmevio.nyssr.address.CNodeId;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

/**
 * collect costs of all nodes by sending them via broadcast.
 * catch adds.
 *
 */
class CLinkCostCollector extends CTarget implements IService {

    private static final ILogger LOG = CLoggerFactory.getLogger("network.costs");
    private static final IId TIMER_ID = CIdFactory.fromObject("LinkCostTimer");
    private final IDependencies mDependencies;
    private final CCostList mCostList;
    /**
     * Broadcast period in seconds; the constructor value holds only until activate reads the
     * preference, default 60.
     */
    private long mTimeout;
    /**
     * Age limit in seconds passed to CCostList.removeOldEntries; activate replaces the constructor
     * value with the preference, default 3600.
     */
    private int mTimeoutRemoveOldEntries;
    /**
     * Created in asyncStartTarget and used by the timer handler, so a timer message is expected
     * only after the start message.
     */
    private CTimer mTimer;

    CLinkCostCollector(final IDependencies aDependencies) {
        mCostList = new CCostList();
        mTimeout = 10; // seconds
        mTimeoutRemoveOldEntries = 60 * 60 * 1000;

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordAddLinkCosts.ID, this::asyncAddLinkCosts);
        addMessageHandler(TIMER_ID, this::asyncTimerBroadcast);

        mDependencies = aDependencies;
    }

    @Override
    public void activate(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        // Must run before the start message, because asyncStartTarget takes the timer period from
        // the mTimeout loaded here.
        loadCostsFromPreferences();
        final INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(CWellKnownNID.TRANSPORT,
                                                                                             "TRANSPORT");
        ns.getTargetRegistry().registerTarget(this);
    }

    @Override
    public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) throws CException {
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
        deregisterTarget();
    }

    private boolean asyncStartTarget(@NotNull final CEnvelope aEnvelope,
                                     @NotNull final CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        // register nano-services
        final List<CDescriptionOfRecord> nanoList = new ArrayList<>();
        nanoList.add(new CDescriptionOfRecord(CRecordAddLinkCosts.ID,
                                              "Add costs for a link between two nodes"));
        // A new random instance id each time a start message is handled.
        final IId microServiceInstanceId = CIdFactory.random();
        mDependencies.getHelperForLocalMicroServices()
                     .registerMicroService(CConstantsLinkCostCollector.MICRO_SERVICE_ID,
                                           "Collect costs for links between nodes",
                                           nanoList,
                                           microServiceInstanceId,
                                           getAddress());

        // add extra nano services
        final INamespace system = mDependencies.getNamespaceFactory().getNamespace(CWellKnownNID.SYSTEM);
        assert system != null;
        system.getNanoServiceRegistry().addNanoService(CRecordBroadcastLinkCosts.ID,
                                                       "BroadCastLinkCosts");

        // start timer
        mTimer = new CTimer(mDependencies.getTimerManager(),
                            TIMER_ID,
                            getAddress(),
                            mTimeout * 1000,
                            false,
                            null);
        mTimer.startIf();

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncAddLinkCosts(@NotNull final CEnvelope aEnvelope,
                                      @NotNull final CRecord aRecord) {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        final CNodeId[] node1 = CRecordAddLinkCosts.getNode1(aRecord, null);
        final CNodeId[] node2 = CRecordAddLinkCosts.getNode2(aRecord, null);
        final int[] costs = CRecordAddLinkCosts.getCosts(aRecord, null);

        if (node1 != null && node2 != null && costs != null) {
            // Only complete triples are used. With array lengths 3, 2 and 4, just the first two
            // pairs are added, and pairs with a null node are skipped. The request still succeeds
            // when an array is missing.
            final int count = Math.min(node1.length, Math.min(node2.length, costs.length));
            LOG.debug("Got {} cost records from {}", count, aEnvelope.getSender().getNodeId());
            for (int i = 0; i < count; ++i) {
                if (node1[i] != null && node2[i] != null) {
                    mCostList.addCosts(node1[i],
                                       node2[i],
                                       costs[i],
                                       false);
                }
            }
        }

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncTimerBroadcast(@NotNull final CEnvelope aEnvelope,
                                        @NotNull final CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()) {
            return false;
        }

        // The trigger is acknowledged before the broadcast, then the timer is started or reset for
        // the next round; pruning runs after the broadcast, so an expired entry is sent one last
        // time.
        mTimer.notifyTriggerOccurred();
        broadCast();
        mTimer.startIfElseReset();
        // remove old entries
        mCostList.removeOldEntries(mTimeoutRemoveOldEntries);

        aEnvelope.setResultSuccess();
        return true;
    }

    private void loadCostsFromPreferences() {
        try {
            Preferences preferences = mDependencies.getKernelConfiguration().getPreferences("network");
            // If listing the costs node fails, the timeouts already read here stay in effect and
            // only the fixed costs are lost.
            mTimeout = preferences.getLong("network.timout.broadcast.costs.in.seconds", 60);
            mTimeoutRemoveOldEntries = preferences.getInt("network.timout.remove.old.costs.in.seconds",
                                                          3600);

            preferences = preferences.node("costs");
            for (final String key : preferences.keys()) {
                // Keys have the form node1::node2 with the cost as value. A key that splits into
                // other than two parts, such as a::b::c, is ignored, and a value that is not an
                // integer reads as 1.
                final String[] split = key.split("::");
                if (split.length == 2) {
                    final CNodeId node1 = CNodeId.fromObject(split[0]);
                    final CNodeId node2 = CNodeId.fromObject(split[1]);
                    final int costs = preferences.getInt(key, 1);
                    // Entries from preferences are fixed: they never expire, and later adds for
                    // the same link leave their cost unchanged.
                    mCostList.addCosts(node1, node2, costs, true);
                }
            }
        } catch (final BackingStoreException aE) {
            LOG.error(aE, "error loading link costs");
        }
    }

    void broadCast() throws CException {
        final Collection<CCostEntry> entries = mCostList.costs();
        final int size = entries.size();
        // With an empty list nothing is sent and no trace dump is written.
        if (size > 0) {
            dump();
            final CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
            final CRecord record = CRecordBroadcastLinkCosts.create();
            // CUtilBroadcast turns the current entries into one node address table and parallel
            // per-link arrays.
            final CRecord payload = CUtilBroadcast.createRecordWithCosts(mCostList.costs());
            CRecordBroadcastLinkCosts.setLinks(record, payload);
            LOG.debug("Send Cost Broadcast with {} entries", size);
            broadCast(env, record);
        }
    }

    /**
     * Wraps the given envelope and record into a message with this target as sender. It asks the
     * SYSTEM namespace's broadcast nano service to send it, with setLocally set to true.
     */
    void broadCast(@NotNull final CEnvelope aEnvelope,
                   @NotNull final CRecord aRecord) throws CException {
        aEnvelope.setSender(getAddress());
        final CMessage msgToSend = new CMessage(aEnvelope, aRecord);
        final CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
        final CRecord rec = CRecordBroadcastSendMsg.create();
        CRecordBroadcastSendMsg.setLocally(rec, true);
        CRecordBroadcastSendMsg.setMessage(rec, msgToSend);
        send(env, rec);
    }

    private void dump() {
        // Builds the listing only when trace logging is on; each line reads node1 -- cost --
        // node2.
        if (LOG.isTraceEnabled()) {
            final StringBuilder sb = new StringBuilder(3000);
            sb.append(CUtilString.LINE_CRLF);
            sb.append("Link Costs:\n");
            for (final CCostEntry cost : mCostList.costs()) {
                sb.append(String.format("%s -- %d -- %s\n", cost.getKey().getNode1(), cost.getCosts(),
                                        cost.getKey().getNode2()));
            }
            sb.append(CUtilString.LINE);
            LOG.trace(sb.toString());
        }
    }

}
