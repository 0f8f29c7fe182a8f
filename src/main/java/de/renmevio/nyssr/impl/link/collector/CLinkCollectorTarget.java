/*
 * Holds the link collector's state and answers its requests: a set of links between node
 * addresses, plus routing hints that map foreign segments to the local node used to reach them.
 * activate installs the record handlers and registers the target in its own namespace. The
 * start-target record then subscribes it to four record IDs in the system namespace and announces
 * all seven operations as a microservice. Link records also keep hints up to date: when a link
 * joins a local node and a foreign node, a hint for the foreign segment via the local node is
 * added or removed.
 */
package de.renmevio.nyssr.impl.link.collector;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.link.collector.CConstants;
import de.renmevio.nyssr.link.collector.records.CRecordLinkCollectorAddLink;
import de.renmevio.nyssr.link.collector.records.CRecordLinkCollectorAddRoutingHint;
import de.renmevio.nyssr.link.collector.records.CRecordLinkCollectorForwardToNextNode;
import de.renmevio.nyssr.link.collector.records.CRecordLinkCollectorGetNextHop;
import de.renmevio.nyssr.link.collector.records.CRecordLinkCollectorRemoveLink;
import de.renmevio.nyssr.link.collector.records.CRecordLinkCollectorRemoveRoutingHint;
import de.renmevio.nyssr.link.collector.records.CRecordLinkCollectorSyncLinks;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.nanoservice.CDescriptionOfRecord;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.network.transport.records.CRecordForwardMessage;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;

public class CLinkCollectorTarget extends CTarget implements IService {

    private static final ILogger LOG = CLoggerFactory.getLogger(CLinkCollectorTarget.class);

    /**
     * Undirected links reported by nodes, kept unique per node pair by CLink equality.
     */
    private final CLinkList mLinks = new CLinkList();
    /**
     * Segment-to-node routing hints; forward and next-hop lookups read them, and the hint records
     * and link records change them.
     */
    private final CSegmentRoutingHintList mHints = new CSegmentRoutingHintList();
    private INamespaceFactory mNamespaceFactory;
    private IHelperForLocalMicroServices mHelperForLocalMicroServices;
    /**
     * Identifies this microservice instance when it is registered; it comes from configuration, or
     * from the local node ID.
     */
    private IId mMicroServiceInstanceId;

    public CLinkCollectorTarget() {
    }

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Handlers are installed before the target is registered at the end of activate, so every
        // record type has a handler before messages can reach this target.
        addMessageHandler(CRecordStartTarget.ID,
                          this::asyncStartTarget);
        addMessageHandler(CRecordLinkCollectorAddRoutingHint.ID,
                          this::asyncAddRoutingHint);
        addMessageHandler(CRecordLinkCollectorForwardToNextNode.ID,
                          this::asyncForwardToNextNode);
        addMessageHandler(CRecordLinkCollectorGetNextHop.ID,
                          this::asyncGetNextHop);
        addMessageHandler(CRecordLinkCollectorRemoveRoutingHint.ID,
                          this::asyncRemoveRoutingHint);
        addMessageHandler(CRecordLinkCollectorAddLink.ID,
                          this::asyncAddLink);
        addMessageHandler(CRecordLinkCollectorRemoveLink.ID,
                          this::asyncRemoveLink);
        addMessageHandler(CRecordLinkCollectorSyncLinks.ID,
                          this::asyncSyncLinks);

        IKernelConfiguration kernelConfiguration = aServiceRegistry.getServiceOrThrow(IKernelConfiguration.class);
        Preferences preferences = kernelConfiguration.getPreferences("linkCollector");
        // When the "linkCollector" preferences have no instance ID, the string form of the local
        // node ID is used instead.
        String instanceIdString = preferences.get("microservice.instance.id",
                                        CNodeId.getLocal().toString());
        mMicroServiceInstanceId = CIdFactory.fromObject(instanceIdString);
        mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow(IHelperForLocalMicroServices.class);

        mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
        IId namespaceId = CIdFactory.fromObject("LINKCOLLECTOR");
        // The target is registered in a namespace of its own; the observer subscriptions for the
        // shared system namespace only happen later, when the start-target record arrives.
        INamespace namespace = mNamespaceFactory.createAndRegisterNamespace(namespaceId, "LinkCollector");
        namespace.getTargetRegistry().registerTarget(this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) throws CException {
        // Undoes the microservice registration made at start before removing the target from its
        // registry.
        mHelperForLocalMicroServices.deregisterMicroServices(getAddress());
        deregisterTarget();
    }

    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope,
                                     @NotNull CRecord aRecord) throws CException {
        // Each handler returns false for answer envelopes, so only requests addressed to this
        // target are processed.
        if (aEnvelope.isAnswer()){ return false; }

        LOG.info("Start Link Collector Target");

        CTargetAddress address = getAddress();
        INamespace namespace = mNamespaceFactory.getNamespace(CWellKnownNID.SYSTEM);
        INanoServiceRegistry nanoServiceRegistry = namespace.getNanoServiceRegistry();
        // Only the four hint and forwarding record IDs are observed in the system namespace; the
        // three link records are still listed in the microservice description below.
        nanoServiceRegistry.addObserver(CRecordLinkCollectorAddRoutingHint.ID,
                                        address);
        nanoServiceRegistry.addObserver(CRecordLinkCollectorForwardToNextNode.ID,
                                        address);
        nanoServiceRegistry.addObserver(CRecordLinkCollectorGetNextHop.ID,
                                        address);
        nanoServiceRegistry.addObserver(CRecordLinkCollectorRemoveRoutingHint.ID,
                                        address);

        List<CDescriptionOfRecord> nanoList = new ArrayList<>();
        nanoList.add(new CDescriptionOfRecord(CRecordLinkCollectorAddRoutingHint.ID, "Add a Routing Hint"));
        nanoList.add(new CDescriptionOfRecord(CRecordLinkCollectorForwardToNextNode.ID, "Forward a message to another node"));
        nanoList.add(new CDescriptionOfRecord(CRecordLinkCollectorGetNextHop.ID, "Get a Routing Hint for a Segment"));
        nanoList.add(new CDescriptionOfRecord(CRecordLinkCollectorRemoveRoutingHint.ID, "Remove a Routing Hint"));
        nanoList.add(new CDescriptionOfRecord(CRecordLinkCollectorAddLink.ID, "Add a link between two nodes"));
        nanoList.add(new CDescriptionOfRecord(CRecordLinkCollectorRemoveLink.ID, "Remove a Link"));
        nanoList.add(new CDescriptionOfRecord(CRecordLinkCollectorSyncLinks.ID, "All direct links of the sender node"));
        // The announced instance ID is the one read from the preferences in activate, so activate
        // must have run first.
        mHelperForLocalMicroServices.registerMicroService(CConstants.MICRO_SERVICE_ID,
                                                          "Collect Links and Routing Hints for Segments",
                                                          nanoList,
                                                          mMicroServiceInstanceId,
                                                          getAddress());

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncAddRoutingHint(@NotNull CEnvelope aEnvelope,
                                        @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()){ return false; }

        // When the record names no routing node, the sender's node ID is used, so a node can
        // announce itself as the route to a segment.
        CNodeId node = CRecordLinkCollectorAddRoutingHint.getRoutingNode(aRecord, aEnvelope.getSender().getNodeId());
        CUtilCheck.checkNotNull(node, "Missing routing node ID");
        CSegmentId segment = CRecordLinkCollectorAddRoutingHint.getSegment(aRecord, null);
        CUtilCheck.checkNotNull(segment, "Missing foreign segment");

        // The hint maps the foreign segment to the node through which it is reached.
        CSegmentRoutingHint hint = new CSegmentRoutingHint(segment, node);
        LOG.debug("Add Routing Hint: {}", hint);
        mHints.add(hint);

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncForwardToNextNode(@NotNull CEnvelope aEnvelope,
                                           @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()){ return false; }

        CMessage message = CRecordLinkCollectorForwardToNextNode.getMessage(aRecord, null);
        CUtilCheck.checkNotNull(message, "Missing Message");

        CSegmentId segmentId = message.getEnvelope().getReceiver().getSegmentId();
        // Messages for the local segment go straight to the message sender; only foreign segments
        // need a hint.
        if (CSegmentId.isLocal(segmentId)){
            getMessageSender().send(message);
            aEnvelope.setResultSuccess();
        } else {
            // With no hint the request is answered with NO_HINT_FOUND, and the message is not sent
            // anywhere.
            CSegmentRoutingHint hint = mHints.findOne(segmentId);
            if (hint == null){
                LOG.debug("No Hint found for: {}", segmentId);
                aEnvelope.setResult(CResultCode.NO_HINT_FOUND, "No Hint found for SegmentId");
            } else {
                CNodeId remoteNode = hint.getLocalNode();
                LOG.debug("Forward Message to {}: msg = {}", remoteNode, message);
                // The original message is wrapped in a forward-message record and sent to the
                // system namespace of the hinted node; the request is answered with success once
                // this send call returns.
                CEnvelope forwardEnvelope = CEnvelope.forRemoteNanoService(CWellKnownNID.SYSTEM, remoteNode);
                CRecord record = CRecordForwardMessage.create();
                CRecordForwardMessage.setMessage(record, message);
                send(forwardEnvelope, record);
                aEnvelope.setResultSuccess();
            }
        }

        return true;
    }

    private boolean asyncGetNextHop(@NotNull CEnvelope aEnvelope,
                                    @NotNull CRecord aRecord) throws CException {
        if (aEnvelope.isAnswer()){ return false; }

        CSegmentId destination = CRecordLinkCollectorGetNextHop.getDestination(aRecord, null);
        CUtilCheck.checkNotNull(destination, "Missing Destination");

        // Uses the same lookup as forwarding, but returns the hop instead of sending anything.
        CSegmentRoutingHint hint = mHints.findOne(destination);
        if (hint != null) {
            LOG.warn("Hint found: {}", hint);
            // The hop is written into the request record itself, which is then answered with
            // success.
            CRecordLinkCollectorGetNextHop.setHop(aRecord, hint.getLocalNode());
            aEnvelope.setResultSuccess();
        } else {
            LOG.warn("No hint found for {}", destination);
            aEnvelope.setResult(CResultCode.NO_HINT_FOUND, "No Hint found");
        }

        return true;
    }

    private boolean asyncRemoveRoutingHint(@NotNull CEnvelope aEnvelope,
                                           @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()){ return false; }

        CSegmentId segment = CRecordLinkCollectorRemoveRoutingHint.getSegment(aRecord, null);
        CUtilCheck.checkNotNull(segment, "Missing Segment ID");
        // The routing node defaults to the sender's node ID, mirroring how the add-hint handler
        // chooses its default node.
        CNodeId nodeId = CRecordLinkCollectorRemoveRoutingHint.getRoutingNode(aRecord, aEnvelope.getSender().getNodeId());
        mHints.remove(segment, nodeId);

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncAddLink(@NotNull CEnvelope aEnvelope,
                                 @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()){ return false; }

        CNodeAddress node1 = CRecordLinkCollectorAddLink.getNode1(aRecord, null);
        CUtilCheck.checkNotNull(node1, "Missing Node 1");
        CNodeAddress node2 = CRecordLinkCollectorAddLink.getNode2(aRecord, null);
        CUtilCheck.checkNotNull(node2, "Missing Node 2");
        // Costs default to 1 when the record does not carry them.
        int costs = CRecordLinkCollectorAddLink.getCosts(aRecord, 1);

        // When the pair is already in the set, this add leaves the stored link and its old costs
        // unchanged, because equality ignores costs.
        mLinks.add(new CLink(node1, node2, costs));
        CSegmentId segmentId1 = node1.getSegmentId();
        boolean local1 = segmentId1.isLocal();
        CSegmentId segmentId2 = node2.getSegmentId();
        boolean local2 = segmentId2.isLocal();
        // A hint is derived only when exactly one end is local. For example, if node1 is in a
        // foreign segment S and node2 is local, the hint says S is reached via node2's ID. Two
        // local ends or two foreign ends add no hint.
        if (!local1 && local2){
            mHints.add(new CSegmentRoutingHint(segmentId1, node2.getNodeId()));
        }
        if (local1 && !local2){
            mHints.add(new CSegmentRoutingHint(segmentId2, node1.getNodeId()));
        }

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncRemoveLink(@NotNull CEnvelope aEnvelope,
                                    @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()){ return false; }

        CNodeAddress node1 = CRecordLinkCollectorRemoveLink.getNode1(aRecord, null);
        CUtilCheck.checkNotNull(node1, "Missing node 1");
        CNodeAddress node2 = CRecordLinkCollectorRemoveLink.getNode2(aRecord, null);
        CUtilCheck.checkNotNull(node2, "Missing node 2");

        // The result is set before the removal and is success even when no such link or hint
        // exists.
        aEnvelope.setResultSuccess();

        // The costs of this probe link do not matter, because removal matches on the two endpoints
        // only.
        mLinks.remove(new CLink(node1, node2, 1));
        CSegmentId segmentId1 = node1.getSegmentId();
        boolean local1 = segmentId1.isLocal();
        CSegmentId segmentId2 = node2.getSegmentId();
        boolean local2 = segmentId2.isLocal();
        // These are the same local or foreign conditions as in the add-link handler, so the hint
        // that was derived there is removed here.
        if (!local1 && local2){
            mHints.remove(segmentId1, node2.getNodeId());
        }
        if (local1 && !local2){
            mHints.remove(segmentId2, node1.getNodeId());
        }

        return true;
    }

    private boolean asyncSyncLinks(@NotNull CEnvelope aEnvelope,
                                   @NotNull CRecord aRecord) {
        if (aEnvelope.isAnswer()){ return false; }

        // Sender of the message
        CNodeAddress node = aEnvelope.getSender().getNodeAddress();
        // The sender's own node is the fixed end of every link in this sync; the record lists only
        // the other ends.
        CUtilCheck.checkNotNull(node, "Missing Sender");

        // Links to the sender
        CNodeAddress[] remoteNodes = CRecordLinkCollectorSyncLinks.getRemoteNodes(aRecord, null);
        // Costs of the Links to the sender
        int[] costs = CRecordLinkCollectorSyncLinks.getCosts(aRecord, null);

        // An empty or missing list means the sender currently has no direct links, so every link
        // and hint involving the sender is dropped.
        if (remoteNodes == null || remoteNodes.length == 0){
            mLinks.removeNode(node);
            mHints.removeNode(node);
        } else {
            // Costs may be null; the link list then keeps existing costs and gives new links the
            // default cost.
            mLinks.syncNode(node, remoteNodes, costs);
            mHints.syncNode(node, remoteNodes);
        }

        aEnvelope.setResultSuccess();
        return true;
    }
}
