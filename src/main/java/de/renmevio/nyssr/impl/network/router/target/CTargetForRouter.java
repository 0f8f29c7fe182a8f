/*
 * Exposes the router to the messaging layer as a target that answers route and node-info queries
 * and forwards link updates. Activation pulls the name database, router, internal router,
 * node-info database and namespace factory from the registry, registers this target as ROUTER in
 * the TRANSPORT namespace and hands it to the internal router. A later start-target message names
 * the target and publishes its record types as nano services in the SYSTEM namespace. Query
 * handlers write their answer back into the incoming record and mark the envelope successful;
 * update handlers pass record fields on to the router, the internal router or the node-info
 * database. Every handler reads fields that are set in activate, so messages are only processed
 * correctly after activation.
 */
package de.renmevio.nyssr.impl.network.router.target;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.impl.network.nodeinfo.CNodeInfoUtil;
import de.renmevio.nyssr.impl.network.router.IInternalRouter;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.nanoservice.INanoServiceRegistry;
import de.renmevio.nyssr.network.link.cost.collector.records.CRecordBroadcastLinkCosts;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfo;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfoDto;
import de.renmevio.nyssr.network.nodeinfo.INodeInfoDatabase;
import de.renmevio.nyssr.network.router.IRouter;
import de.renmevio.nyssr.network.router.records.CRecordNetworkGetListOfLocalReachableNodeAddresses;
import de.renmevio.nyssr.network.router.records.CRecordNetworkGetListOfLocalReachableNodeInfos;
import de.renmevio.nyssr.network.router.records.CRecordNetworkGetListOfReachableNodes;
import de.renmevio.nyssr.network.router.records.CRecordNetworkGetNodeInfo;
import de.renmevio.nyssr.network.router.records.CRecordNetworkNotifyNodeLinkDeleted;
import de.renmevio.nyssr.network.router.records.CRecordNetworkNotifyUpdateNodeLinkList;
import de.renmevio.nyssr.network.router.records.CRecordNetworkRenewNodeRecord;
import de.renmevio.nyssr.network.router.records.CRecordNetworkUpdateDirectLinks;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.registry.records.CRecordStartTarget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CTargetForRouter extends CTarget implements IService {
    private final static ILogger LOG = CLoggerFactory.getLogger(CTargetForRouter.class);
    private INameDb mNameDb;
    private INodeInfoDatabase mNodeInfoDatabase;
    private IRouter mRouter;
    private IInternalRouter mPrivateRouter;
    private INamespaceFactory mNamespaceFactory;

    /**
     * Each record ID is bound to one handler; a record whose ID is not listed here gets no handler
     * from this class.
     */
    CTargetForRouter() {
        addMessageHandler(CRecordStartTarget.ID, this::asyncStartTarget);
        addMessageHandler(CRecordNetworkNotifyNodeLinkDeleted.ID, this::asyncDeletedNodeLink);
        addMessageHandler(CRecordNetworkNotifyUpdateNodeLinkList.ID, this::asyncNodeLinkList);
        addMessageHandler(CRecordNetworkRenewNodeRecord.ID, this::asyncRenewNodeRecord);
        addMessageHandler(CRecordNetworkGetNodeInfo.ID, this::asyncGetNodeInfo);
        addMessageHandler(CRecordNetworkGetListOfReachableNodes.ID, this::asyncGetListOfReachableNodes);
        addMessageHandler(CRecordNetworkGetListOfLocalReachableNodeAddresses.ID, this::asyncGetListOfLocalReachableNodeAddresses);
        addMessageHandler(CRecordNetworkGetListOfLocalReachableNodeInfos.ID, this::asyncGetListOfLocalReachableNodeInfos);
        addMessageHandler(CRecordNetworkUpdateDirectLinks.ID, this::asyncUpdateDirectLinks);
        addMessageHandler(CRecordBroadcastLinkCosts.ID, this::asyncBroadcastLinkCosts);
    }

    /**
     * Services are fetched before any registration so that a missing one fails activation before
     * the target becomes reachable.
     */
    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        mNameDb = aServiceRegistry.getServiceOrThrow(INameDb.class);
        mRouter = aServiceRegistry.getServiceOrThrow(IRouter.class);
        mPrivateRouter = aServiceRegistry.getServiceOrThrow(IInternalRouter.class);
        mNodeInfoDatabase = aServiceRegistry.getServiceOrThrow(INodeInfoDatabase.class);
        mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);

        INamespace ns = mNamespaceFactory.createAndRegisterNamespace(CLocalConstants.NID, CLocalConstants.NID_DESC);
        ns.getTargetRegistry().registerTarget(this, CWellKnownTID.ROUTER);
        // The internal router receives this target only after it is registered in the namespace.
        mPrivateRouter.internalSetTarget(this);
    }

    /**
     * The internal router is looked up again with getService, which may return null, so
     * deactivation still deregisters the target when that service is already gone. The stored
     * service fields are left as they are.
     */
    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        IInternalRouter privateRouter = aServiceRegistry.getService(IInternalRouter.class);
        if (privateRouter != null) {
            privateRouter.internalSetTarget(null);
        }

        deregisterTarget();
    }

    /**
     * Runs once the target has an address: it stores "Router" as the address's name and adds each
     * record type this target serves, except renew-node-record, to the SYSTEM namespace's nano
     * service registry, all pointing at this address with the flag false.
     */
    private boolean asyncStartTarget(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        final CTargetAddress address = getAddress();
        mNameDb.getTargetAddressDatabase().putName(address, "Router");

        INamespace ns = mNamespaceFactory.createAndRegisterNamespace(CWellKnownNID.SYSTEM, "SYSTEM");
        INanoServiceRegistry sr = ns.getNanoServiceRegistry();

        sr.addNanoServiceAndObserver(CRecordNetworkNotifyNodeLinkDeleted.class, address, false);
        sr.addNanoServiceAndObserver(CRecordNetworkNotifyUpdateNodeLinkList.class, address, false);
        sr.addNanoServiceAndObserver(CRecordNetworkGetNodeInfo.class, address, false);
        sr.addNanoServiceAndObserver(CRecordNetworkGetListOfReachableNodes.class, address, false);
        sr.addNanoServiceAndObserver(CRecordNetworkGetListOfLocalReachableNodeInfos.class, address, false);
        sr.addNanoServiceAndObserver(CRecordNetworkGetListOfLocalReachableNodeAddresses.class, address, false);
        sr.addNanoServiceAndObserver(CRecordNetworkUpdateDirectLinks.class, address, false);
        sr.addNanoServiceAndObserver(CRecordBroadcastLinkCosts.class, address, false);

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Either node may be absent from the record and then reaches the internal router as null; no
     * check is made here.
     */
    private boolean asyncDeletedNodeLink(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        final CNodeAddress node1 = CRecordNetworkNotifyNodeLinkDeleted.getNode1(aRecord, null);
        final CNodeAddress node2 = CRecordNetworkNotifyNodeLinkDeleted.getNode2(aRecord, null);
        mPrivateRouter.internalDeleteNodeLink(node1, node2);
        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncUpdateDirectLinks(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        // Answers to this record are not processed; false is returned without setting a result.
        if (aEnvelope.isAnswer()) return false;

        CNodeAddress node = CRecordNetworkUpdateDirectLinks.getNode(aRecord, null);
        // The node is required, while the direct-link list may be null and is forwarded unchanged.
        CUtilCheck.checkNotNull(node, "Missing node");
        CRecord[] directLinks = CRecordNetworkUpdateDirectLinks.getDirectLinks(aRecord, null);
        mPrivateRouter.updateDirectLinksForRemoteNode(node, directLinks);
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Replaces the record's node list with every address the router currently reports as
     * reachable, in the collection's order.
     */
    private boolean asyncGetListOfReachableNodes(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        final Collection<CNodeAddress> nodes = mRouter.getReachableNodeAddresses();
        final CNodeAddress[] arr = nodes.toArray(new CNodeAddress[0]);
        CRecordNetworkGetListOfReachableNodes.setNodes(aRecord, arr);
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Keeps only reachable nodes whose segment is the local one; for example, of reachable nodes
     * in segments local, remote and local, the first and third addresses are returned.
     */
    private boolean asyncGetListOfLocalReachableNodeAddresses(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        final Collection<CNodeInfo> nodeInfos = mRouter.getReachableNodes();
        final List<CNodeAddress> localNodes = new ArrayList<>();
        for (CNodeInfo node : nodeInfos) {
            final CNodeAddress nodeAddress = node.getNodeAddress();
            if (nodeAddress.getSegmentId().isLocal()) {
                localNodes.add(nodeAddress);
            }
        }
        final CNodeAddress[] arr = localNodes.toArray(new CNodeAddress[0]);
        CRecordNetworkGetListOfLocalReachableNodeAddresses.setNodes(aRecord, arr);
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Same local-segment filter as the address query, but each node is converted into a full
     * node-info record instead of a bare address.
     */
    private boolean asyncGetListOfLocalReachableNodeInfos(@NotNull CEnvelope aEnvelope,@NotNull CRecord aRecord) throws CException {
        final Collection<CNodeInfo> nodeInfos = mRouter.getReachableNodes();
        final List<CRecord> localNodes = new ArrayList<>();
        for (CNodeInfo node : nodeInfos) {
            if (node.getNodeAddress().getSegmentId().isLocal()) {
                final CRecord record = node.toRecord();
                localNodes.add(record);
            }
        }
        final CRecord[] arr = localNodes.toArray(new CRecord[0]);
        CRecordNetworkGetListOfLocalReachableNodeInfos.setNodes(aRecord, arr);
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Collects the requested addresses from the single node field and the node array, skipping
     * null entries. The result always lists reachable matches first. The isReachable flag defaults
     * to false when absent, so unreachable matches are appended too unless the caller sets it.
     * With isReachable true, only node infos of reachable matches are returned.
     */
    private boolean asyncGetNodeInfo(@NotNull CEnvelope aEnvelope,@NotNull CRecord aRecord) throws CException {
        final List<CNodeAddress> filter = new ArrayList<>();

        final boolean isReachable = CRecordNetworkGetNodeInfo.getIsReachable(aRecord, false);
        final CNodeAddress node = CRecordNetworkGetNodeInfo.getNode(aRecord, null);
        if (node != null) {
            filter.add(node);
        }
        final CNodeAddress[] nodes = CRecordNetworkGetNodeInfo.getNodes(aRecord, null);
        if (nodes != null) {
            for (CNodeAddress adr : nodes) {
                if (adr != null) {
                    filter.add(adr);
                }
            }
        }

        // Each address returned here yields a record only if the node-info database knows it;
        // unknown nodes are silently dropped.
        Collection<CNodeAddress> idList = mPrivateRouter.internalGetReachableNodes(filter);
        final List<CRecord> list = new ArrayList<>();
        privateGetRecords(list, idList);

        if (!isReachable) {
            idList = mPrivateRouter.internalGetUnreachableNodes(filter);
            privateGetRecords(list, idList);
        }

        // The array is sized to the list, so toArray fills it in place and keeps the list's order.
        final int size = list.size();
        CRecord[] result = new CRecord[size];
        result = list.toArray(result);

        CRecordNetworkGetNodeInfo.setNodeInfos(aRecord, result);

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * All five parallel arrays default to null when missing and are handed over unchecked;
     * consistency between them is left to the internal router.
     */
    private boolean asyncNodeLinkList(@NotNull CEnvelope aEnvelope,@NotNull CRecord aRecord) throws CException {
        final CNodeAddress[] nodeIdArray = CRecordNetworkNotifyUpdateNodeLinkList.getNodeIds(aRecord, null);
        final int[] costs = CRecordNetworkNotifyUpdateNodeLinkList.getCosts(aRecord, null);
        final long[] timestamps = CRecordNetworkNotifyUpdateNodeLinkList.getTimestamps(aRecord, null);
        final int[] nodeIndex1 = CRecordNetworkNotifyUpdateNodeLinkList.getNodeIndex1(aRecord, null);
        final int[] nodeIndex2 = CRecordNetworkNotifyUpdateNodeLinkList.getNodeIndex2(aRecord, null);

        mPrivateRouter.internalIncomingNodeLinkList(nodeIdArray, costs, timestamps, nodeIndex1, nodeIndex2);

        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * The record's content is ignored; the node to refresh is taken from the envelope's sender,
     * and its info is requested from the node-info database with the flag true.
     */
    private boolean asyncRenewNodeRecord(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) throws CException {
        final CNodeAddress remoteNode = aEnvelope.getSender().getNodeAddress();
        mNodeInfoDatabase.requestRemoteNodeInfo(remoteNode, true);

        aEnvelope.setResultSuccess();
        return true;
    }

    private boolean asyncBroadcastLinkCosts(@NotNull CEnvelope aEnvelope, @NotNull CRecord aRecord) {
        // Answers to this record are not processed; false is returned without setting a result.
        if (aEnvelope.isAnswer()) return false;

        final CNodeId[] node1 = CRecordBroadcastLinkCosts.getNode1(aRecord, null);
        final CNodeId[] node2 = CRecordBroadcastLinkCosts.getNode2(aRecord, null);
        final int[] costs = CRecordBroadcastLinkCosts.getCosts(aRecord, null);
        // All three arrays are required and must share one length, since entry i of each describes
        // one link.
        CUtilCheck.checkNotNull(node1, "Missing node1");
        CUtilCheck.checkNotNull(node2, "Missing node2");
        CUtilCheck.checkNotNull(costs, "Missing costs");
        if (node1.length != node2.length || node1.length != costs.length) {
            throw new IllegalArgumentException("Inconsistent link cost arrays");
        }
        // Pairs with a null node are skipped but do not abort the loop. For node1 [A, null], node2
        // [B, C] and costs [5, 7], only the link A to B with cost 5 is updated.
        for (int i = 0; i < node1.length; i++) {
            if (node1[i] == null || node2[i] == null) {
                continue;
            }
            // The broadcast carries bare node IDs, so each is placed in the local segment before
            // the router is updated.
            final CNodeAddress a1 = new CNodeAddress(node1[i], CSegmentId.getLocal());
            final CNodeAddress a2 = new CNodeAddress(node2[i], CSegmentId.getLocal());
            mRouter.updateCosts(a1, a2, costs[i]);
        }
        aEnvelope.setResultSuccess();
        return true;
    }

    /**
     * Returns null when the node-info database has no entry for the node, letting callers drop
     * unknown nodes.
     */
    @Nullable
    private CRecord privateGetNodeInfo(@NotNull CNodeAddress aNode) throws CException {
        final CNodeInfoDto info = mNodeInfoDatabase.getNodeInfo(aNode);
        if (info != null) {
            return CNodeInfoUtil.createRecord(info);
        }
        return null;
    }

    /**
     * Appends to the caller's list in the order of the given collection, so successive calls
     * accumulate results in one list.
     */
    private void privateGetRecords(@NotNull List<CRecord> aResult, @NotNull Collection<CNodeAddress> aNodes) throws CException {
        for (CNodeAddress id : aNodes) {
            final CRecord rec = privateGetNodeInfo(id);
            if (rec != null) {
                aResult.add(rec);
            }
        }
    }
}
