/*
 * Runs as a message target that gathers link costs between node pairs and periodically sends the
 * whole list out as a broadcast. activate loads fixed costs and timeouts from the preferences and
 * then registers the target. The start-target message registers the micro service and the nano
 * service and starts the timer. Each add-costs message merges non-fixed costs into the shared cost
 * list, and each timer message broadcasts that list, rearms the timer and prunes stale entries.
 * The cost list and both timeouts are fields shared by these handlers.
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
import de.renmevio.nyssr.network.CPreferenceKeys;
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
 * Collect and broadcast link cost to all nodes in the network.
 */

public class CLinkCostCollector extends CTarget implements IService
{
    private static final ILogger LOG = CLoggerFactory.getLogger("network.costs");
    /**
     * Timer expiries arrive as messages with this id, and the constructor maps it to the timer
     * handler.
     */
    private static final IId TIMER_ID = CIdFactory.fromObject("LinkCostTimer");

    //------------------------------------------------------------------------------------------------------------------
    
    private final CCostList mCostList = new CCostList();
    private final IDependencies mDependencies;
    /**
     * Broadcast period in seconds. It is replaced from the preferences during activate and read
     * only when the timer is created, so later changes do not affect a running timer.
     */
    private long mTimeout = 10L;    // timeout broadcast seconds
    /**
     * Passed to removeOldEntries, which treats it as seconds; the initial value is replaced by the
     * preference value when loading reaches that read.
     */
    private long mTimeoutRemoveOldEntries = 1 * 60 * 60 * 1000L;
    private CTimer mTimer;

    //------------------------------------------------------------------------------------------------------------------
    
    public CLinkCostCollector(
            IDependencies aDependencies)
    {
        super();
        
        // Each handler is bound to the record id it serves, and each one returns false for answers
        // so that it acts only on requests.
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordAddLinkCosts.ID, this::asyncAddLinkCosts);
        addMessageHandler(TIMER_ID, this::asyncTimerBroadcast);

        mDependencies = aDependencies;
    }

    //------------------------------------------------------------------------------------------------------------------
    
    @Override
    public void activate(
            @NotNull
                    IServiceRegistry aServiceRegistry)
            throws Exception
    {
    	// load configured link costs from the preferences and store them in the service
        loadCostsFromPreferences();
        
        // now create the namespace and register ourself as a target
        final IId nid = CIdFactory.random("LinkCostCollector");
        // The namespace id is random, so each activation registers under a new id.
        final INamespace ns = mDependencies.getNamespaceFactory().createAndRegisterNamespace(nid, "LinkCostCollector");
        // Preferences are loaded before the target is registered, so their entries are created as
        // fixed. Had an add-costs message created the same link first, the load would only update
        // its cost, and the entry would stay non-fixed.
        ns.getTargetRegistry().registerTarget(this);
    }

    @Override
    public void deactivate(
            @NotNull
                    IServiceRegistry aServiceRegistry)
            throws CException
    {
        // The micro service was registered with this target's address as its location, so the same
        // address is used to remove it.
        mDependencies.getHelperForLocalMicroServices().deregisterMicroServices(getAddress());
        deregisterTarget();
    }

    // ------------------------------------------------------------------------------------------------

    /**
     * Message handler to start our service target.
     * Add all microservices, own and system services.
     *
     * @param aEnvelope                 The envelope to be processed.
     * @param aRecord                   The first record of the message.
     * @return                          true, if the envelope was processed, false otherwise.
     */
    
    private boolean asyncStartTarget(
            @NotNull
                    CEnvelope aEnvelope,
            @NotNull
                    CRecord aRecord)
            throws CException
    {
        // An answer is reported as not processed; only requests start the target.
        if (aEnvelope.isAnswer())
        {
            return false;
        }

        // The micro service advertises a single nano service, the add-costs record, under a fresh
        // random instance id.
        final List<CDescriptionOfRecord> nanoList = new ArrayList<>();
        nanoList.add(new CDescriptionOfRecord(CRecordAddLinkCosts.ID, "Add costs for a link between two nodes"));
        final IId microServiceInstanceId = CIdFactory.random();
        mDependencies.getHelperForLocalMicroServices()
                     .registerMicroService(
                        CConstantsLinkCostCollector.MICRO_SERVICE_ID,
                        "Collect costs for links between nodes",
                        nanoList,
                        microServiceInstanceId,
                        getAddress());

        final INamespace system = mDependencies.getNamespaceFactory().getNamespace(CWellKnownNID.SYSTEM);
        // The broadcast record is registered in the system namespace, the same namespace that
        // broadCast addresses its envelopes to.
        system.getNanoServiceRegistry().addNanoService(CRecordBroadcastLinkCosts.ID, "BroadCastLinkCosts");

        // The period is converted to milliseconds, so 10 s gives 10,000 ms. The expiry is
        // delivered to this target's address as a TIMER_ID message.
        mTimer = new CTimer(mDependencies.getTimerManager(),
                            TIMER_ID,
                            getAddress(),
                            mTimeout /* seconds */ * 1000,
                            false,
                            null);
        mTimer.startIf();
        
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Store costs for a link between two nodes in {@link #mCostList}.
     */
    
    private boolean asyncAddLinkCosts(
            @NotNull
                    CEnvelope aEnvelope,
            @NotNull
                    CRecord aRecord)
    {
        if (aEnvelope.isAnswer())
        {
            return false;
        }

        final CNodeId[] node1 = CRecordAddLinkCosts.getNode1(aRecord, null);
        final CNodeId[] node2 = CRecordAddLinkCosts.getNode2(aRecord, null);
        final int[] costs = CRecordAddLinkCosts.getCosts(aRecord, null);

        // The parallel arrays are read only up to the shortest length, and a missing array means
        // nothing is added. With 3 ids in node1, 3 in node2 and 2 values in costs, count is 2, so
        // the third node pair is ignored.
        final int count = (node1 == null || node2 == null || costs == null)
                          ? 0
                          : Math.min(node1.length, Math.min(node2.length, costs.length));

        LOG.debug("Got {} cost records from {}", count, aEnvelope.getSender().getNodeId());
        for (int i = 0; i < count; i++)
        {
            // Pairs with a null id are skipped. Costs from messages are stored as non-fixed, so
            // they never replace preference costs and they expire when not refreshed.
            if (node1[i] != null && node2[i] != null)
            {
                mCostList.addCosts(node1[i], node2[i], costs[i], false);
            }
        }
        
        aEnvelope.setResultSuccess();
        return true;
    }


    /**
     * Timer triggered processing.
     */
    
    private boolean asyncTimerBroadcast(
            @NotNull
                    CEnvelope aEnvelope,
            @NotNull
                    CRecord aRecord)
            throws CException
    {
        if (aEnvelope.isAnswer())
        {
            return false;
        }

        // The timer expiry is acknowledged first, then the current list is sent, then the timer is
        // rearmed, and pruning comes last. Entries that expire in this cycle are therefore still
        // sent one more time.
        mTimer.notifyTriggerOccurred();
        broadCast();
        mTimer.startIfElseReset();
        mCostList.removeOldEntries(mTimeoutRemoveOldEntries);
        
        aEnvelope.setResultSuccess();
        return true;
    }
    
    // ------------------------------------------------------------------------------------------------

    private void loadCostsFromPreferences()
    {
        try
        {
            Preferences prefs = mDependencies.getKernelConfiguration().getPreferences("network");
            // Both timeouts fall back to the defaults from CPreferenceKeys when their keys are
            // absent.
            mTimeout = prefs.getLong("network.timout.broadcast.costs.in.seconds", CPreferenceKeys.DEFAULT_TIMEOUT_BROADCAST_COSTS_IN_SECONDS);
            mTimeoutRemoveOldEntries = prefs.getLong("network.timout.remove.old.costs.in.seconds", CPreferenceKeys.DEFAULT_TIMEOUT_REMOVE_OLD_COSTS_IN_SECONDS);
            // Cost entries live in the costs child node. Each key has the form first::second, and
            // its int value is the cost.
            prefs = prefs.node("costs");

            for (String key : prefs.keys())
            {
                final String[] split = key.split("::");
                // Keys that do not split into exactly two parts are skipped. A key without a
                // separator yields 1 part, and a key with two separators yields 3.
                if (split.length == 2)
                {
                    final CNodeId node1 = CNodeId.fromObject(split[0]);
                    final CNodeId node2 = CNodeId.fromObject(split[1]);
                    // A stored value that cannot be read as an int gives cost 1. These entries are
                    // added as fixed, so they are never pruned or overwritten.
                    final int costs = prefs.getInt(key, 1);
                    mCostList.addCosts(node1, node2, costs, true);
                }
            }
        }
        catch (BackingStoreException aE)
        {
            // A failing backing store stops the loop, and whatever entries and timeouts were
            // already read are kept; activation continues.
            LOG.error(aE, "error loading link costs");
        }
    }

    void broadCast()
            throws CException
    {
        final Collection<CCostEntry> entries = mCostList.costs();
        final int size = entries.size();
        // An empty list sends nothing.
        if (size > 0)
        {
            final CNodeId[] id1 = new CNodeId[size];
            final CNodeId[] id2 = new CNodeId[size];
            final int[] costs = new int[size];
            
            // The three arrays are filled in one pass, so the same index describes the same link.
            // node1 is always the lower id of the pair.
            int i = 0;
            for (CCostEntry entry : entries)
            {
                id1[i] = entry.getKey().getNode1();
                id2[i] = entry.getKey().getNode2();
                costs[i] = entry.getCosts();
                i++;
            }
            
            dump(id1, id2, costs);
            
            final CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
            final CRecord record = CRecordBroadcastLinkCosts.create();
            CRecordBroadcastLinkCosts.setNode1(record, id1);
            CRecordBroadcastLinkCosts.setNode2(record, id2);
            CRecordBroadcastLinkCosts.setCosts(record, costs);
            
            LOG.debug("Send Cost Broadcast with {} entries", size);
            broadCast(env, record);
        }
    }

    void broadCast(
            @NotNull CEnvelope aEnvelope,
            @NotNull
                    CRecord aRecord)
            throws CException
    {
        // The inner message gets this target as its sender. It is then wrapped in a broadcast-send
        // record flagged with setLocally(true) and sent to the system namespace.
        aEnvelope.setSender(getAddress());
        final CMessage msgToSend = new CMessage(aEnvelope, aRecord);

        final CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
        CRecord rec = CRecordBroadcastSendMsg.create();
        CRecordBroadcastSendMsg.setLocally(rec, true);
        CRecordBroadcastSendMsg.setMessage(rec, msgToSend);
        send(env, rec);
    }

    private void dump(
            @NotNull
                    CNodeId[] aId1,
            @NotNull
                    CNodeId[] aId2,
            int[] aCosts)
    {
        // The text is built only when trace logging is on. All three arrays come from broadCast
        // and have equal length.
        if (LOG.isTraceEnabled())
        {
            final StringBuilder sb = new StringBuilder(3000);
            
            sb.append(CUtilString.LINE_CRLF);
            sb.append("Link Costs:\n");
            
            for (int i = 0; i < aId1.length; i++)
            {
                sb.append(String.format("%s -- %d -- %s\n", aId1[i], aCosts[i], aId2[i]));
            }
            
            sb.append(CUtilString.LINE);
            LOG.trace(sb.toString());
        }
    }
}
