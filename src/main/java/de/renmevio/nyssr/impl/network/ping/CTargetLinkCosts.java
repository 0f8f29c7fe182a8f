/*
 * Measures the round-trip time to the remote node of one packet context. Starting the target
 * creates a timer, and each timer record sends a PING packet carrying the current System.nanoTime
 * value and then calls startIf again, so pings repeat. When a reflected router ping arrives, the
 * elapsed milliseconds go out as a link-cost notification to the local SYSTEM nano service.
 * mPingTimer is shared by the start and timer handlers, so a start record must be handled before
 * the first timer record.
 */
package de.renmevio.nyssr.impl.network.ping;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.network.costs.records.CRecordAddNewLocalLinkCost;
import de.renmevio.nyssr.impl.network.records.CRecordPingTimer;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.network.packets.EPacketType;
import de.renmevio.nyssr.network.packets.IPacket;
import de.renmevio.nyssr.network.packets.IPacketContext;
import de.renmevio.nyssr.network.packets.IPacketFactory;
import de.renmevio.nyssr.network.packets.IPacketFactoryRegistry;
import de.renmevio.nyssr.network.records.CRecordNetworkRouterPing;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;
import de.renmevio.nyssr.timer.CTimer;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

class CTargetLinkCosts extends CTarget implements ITargetLinkCosts {

    private final static ILogger LOG = CLoggerFactory.getLogger(CTargetLinkCosts.class);

    /**
     * Timeout passed to each CTimer created for pinging, which sets the spacing between pings.
     */
    private static final long TIMEOUT_PING = 3000;
    /**
     * Nanoseconds per millisecond, used to turn the nanoTime difference into whole milliseconds by
     * truncating division.
     */
    private static final long MILLION = 1000000;

    private final ITimerManager mTimerManager;
    private final IPacketContext mPacketContext;
    private CTimer mPingTimer;

    CTargetLinkCosts(@NotNull ITimerManager aTimerManager, @NotNull IPacketContext aPacketContext) {
        mTimerManager = aTimerManager;
        mPacketContext = aPacketContext;

        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordPingTimer.ID, this::asyncPingTimer);
        addMessageHandler(CRecordNetworkRouterPing.ID, this::asyncReflectedPingFromRemote);
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        // Only the start request creates the timer; an answer envelope returns false and leaves
        // the target unchanged.
        if (aEnvelope.isAnswer()) {
            return false;
        }
        // register ping timer
        mPingTimer = new CTimer(mTimerManager, CRecordPingTimer.ID, getAddress(), TIMEOUT_PING, false, null);
        mPingTimer.startIf();

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncPingTimer(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        // The trigger is acknowledged before the ping is sent, and startIf afterwards schedules
        // the next timer record. If no PING factory exists, sendPing does nothing but the timer is
        // still restarted.
        mPingTimer.notifyTriggerOccurred();
        // This nanoTime value travels in the ping payload and comes back in the reflected record,
        // so both timestamps of one measurement come from this node's clock.
        sendPing(System.nanoTime());

        // start timer
        mPingTimer.startIf();

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncReflectedPingFromRemote(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        // Worked example: a timestamp of 5,000,000,000 with now at 5,012,400,000 gives an elapsed
        // value of 12,400,000 ns and an elapsedMs of 12. A missing timestamp slot yields the
        // default 0.
        final long timestamp = CRecordNetworkRouterPing.getTimestamp(aRecord, 0);

        final long now = System.nanoTime();
        final long elapsed = now - timestamp;
        final long elapsedMs = elapsed / MILLION;

        // write record to system nano service
        sendCostsToLocalCostCollector(mPacketContext.getRemoteNode().getNodeId(), (int) elapsedMs);

        LOG.debug("costs from {} to {} = {} ns or {} ms", getAddress().getNodeId(), mPacketContext.getRemoteNode(), elapsed, elapsedMs);

        aEnvelope.setResultSuccess();
        return true;
    }

    private void sendCostsToLocalCostCollector(@NotNull CNodeId aNode, int aCosts) throws CException {
        // Sent as a notification to the SYSTEM nano service on this node, carrying the remote node
        // id and the cost in milliseconds.
        final CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
        final CRecord record = CRecordAddNewLocalLinkCost.create();
        CRecordAddNewLocalLinkCost.setNodeId(record, aNode);
        CRecordAddNewLocalLinkCost.setCosts(record, aCosts);
        sendNotification(env, record);
    }

    private void sendPing(long aTime) {
        final IPacketFactoryRegistry packetFactoryRegistry = mPacketContext.getPacketFactoryRegistry();
        final IPacketFactory factory = packetFactoryRegistry.getPacketFactory(EPacketType.PING);
        if (factory != null) {
            // A time of 0 is sent as a null payload instead of a timestamp.
            final IPacket pp = factory.fromObject(aTime == 0 ? null : aTime);
            try {
                pp.pack();
                mPacketContext.sendPacketToTransportLayer(pp, false);
            } catch (CException e) {
                LOG.error("error sending ping packet to transport layer");
                deregisterTarget();
            }
        }
    }

    @Override
    public void dismiss() {
        deregisterTarget();
    }
}
