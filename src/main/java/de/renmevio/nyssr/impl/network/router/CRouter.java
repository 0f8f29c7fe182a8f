/*
 * Keeps this node's view of the network topology as a list of links between node addresses, from
 * which a Dijkstra computation derives next hops, path costs and the set of reachable nodes. Links
 * come from direct connections, from link lists and link deletions received by broadcast, and from
 * direct-link records reported for a remote node. The link list gets this router as its listener,
 * and notifyLinkListUpdated recomputes paths and compares the old and new reachable sets to send
 * node-added and node-removed notifications through the node info database. Outgoing traffic goes
 * through the target set by internalSetTarget; while it is null, sends and broadcasts are skipped.
 * activate must run first, since it creates the link list and the Dijkstra instance.
 */
package de.renmevio.nyssr.impl.network.router;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.id.common.CWellKnownTID;
import de.renmevio.nyssr.kernel.configuration.ETypeOfNode;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.network.CNetworkConstants;
import de.renmevio.nyssr.network.broadcast.records.CRecordBroadcastSendMsg;
import de.renmevio.nyssr.network.hints.IRoutingHintRegistry;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfo;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfoDto;
import de.renmevio.nyssr.network.nodeinfo.INodeInfoDatabase;
import de.renmevio.nyssr.network.router.CDijkstraLink;
import de.renmevio.nyssr.network.router.IRouter;
import de.renmevio.nyssr.network.router.records.CRecordNetworkNotifyNodeLinkDeleted;
import de.renmevio.nyssr.network.router.records.CRecordNetworkNotifyUpdateNodeLinkList;
import de.renmevio.nyssr.network.router.records.CRecordNetworkRenewNodeRecord;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.util.CUtilString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.prefs.Preferences;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CRouter implements IRouter, IInternalRouter, IDijkstraLinkListListener, IService
{
	private static final ILogger LOG = CLoggerFactory.getLogger(CRouter.class);

	/**
	 * Lock held while mReachableNodes is swapped for a new set and the old and new sets are
	 * compared.
	 */
	private final Boolean mReachableNodesMutex = Boolean.FALSE;

	/**
	 * Gives access to configuration, the node info database, routing hints and client handling.
	 */
	private final IDependencies mDependencies;
	/**
	 * Tracks the nodes this node is directly connected to; it receives this router in its
	 * constructor.
	 */
	private final CDirectLinks mDirectLinks;

	/**
	 * Read from preferences in activate, default false. When true, every outgoing message needs
	 * validated node info, and each node in an incoming link list gets a node info request.
	 */
	private boolean mAlwaysRequestNodeInfo;
	private boolean mUseNodeNeighborAnnouncement;
	/**
	 * True when the local node's type is CLIENT; with alternate routing enabled, such a node sends
	 * a new neighbour a link-list record without its links.
	 */
	private boolean mIsClient;
	/**
	 * Rooted at the local node and reading mLinkList; both are null until activate.
	 */
	private CDijkstraAlgorithm mDijkstra;
	private CDijkstraLinkList mLinkList;
	/**
	 * Sending endpoint; stays null until internalSetTarget, and every send checks for that.
	 */
	private ITarget mTarget;
	/**
	 * Last known reachable set, seeded with the local node. privateUpdateReachableNodes replaces
	 * the whole instance so the previous one can be compared with it.
	 */
	private Set<CNodeAddress> mReachableNodes = new HashSet<>();

	/**
	 * Only wires dependencies and the direct-link tracker; the topology structures are built in
	 * activate.
	 */
	CRouter(final @NotNull IDependencies aDependencies)
	{
		mDependencies = aDependencies;
		mDirectLinks = new CDirectLinks(mDependencies, this);
	}

	boolean isUseNodeNeighborAnnouncement()
	{
		return mUseNodeNeighborAnnouncement;
	}

	/**
	 * Builds the link list and Dijkstra instance around the local node and reads the preferences
	 * before registering, so the router is configured before it is published under both
	 * interfaces.
	 */
	@Override
	public void activate(final @NotNull IServiceRegistry aServiceRegistry)
	{
		final CNodeAddress local = CNodeAddress.getLocal();
		mReachableNodes.add(local);

		mLinkList = new CDijkstraLinkList(local);
		mLinkList.setListener(this);
		mDijkstra = new CDijkstraAlgorithm(local, mLinkList);

		final Preferences preferences = mDependencies.getKernelConfiguration().getPreferences("network");
		mAlwaysRequestNodeInfo = preferences.getBoolean("network.always.request.node.info", false);
		mUseNodeNeighborAnnouncement = preferences.getBoolean("network.node.neighbor.announcement", false);

		final INodeInfoDatabase nodeInfoDatabase = mDependencies.getNodeInfoDatabase();
		final CNodeInfoDto localNodeInfo = nodeInfoDatabase.getLocalNodeInfo();
		mIsClient = ETypeOfNode.CLIENT.equals(localNodeInfo.getTypeOfNode());

		aServiceRegistry.registerService(IRouter.class, this);
		aServiceRegistry.registerService(IInternalRouter.class, this);
	}

	/**
	 * Records the neighbour, makes sure it has a node record, adds a zero-cost, zero-timestamp
	 * link from the local node, then sends the local link list only to that neighbour and finally
	 * announces it as added. Because it is put into mReachableNodes directly, the later
	 * reachable-set comparison does not announce it a second time.
	 */
	@Override
	public void addDirectLink(final @NotNull CNodeAddress aNodeAddress) throws CException
	{
		mDirectLinks.add(aNodeAddress);

		final INodeInfoDatabase nodeDb = mDependencies.getNodeInfoDatabase();
		final CNodeInfoDto dto = nodeDb.getOrCreateNodeRecord(aNodeAddress);

		mReachableNodes.add(aNodeAddress);

		final CDijkstraLink link = new CDijkstraLink(CNodeAddress.getLocal(), aNodeAddress, 0L, 0);
		this.addLink(link);

		try {
			CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
			if (mTarget != null)
			{
				env.setSender(mTarget.getAddress());
			}
			env.setPacketBuilderSequence("M");

			CRecord rec = CRecordNetworkNotifyUpdateNodeLinkList.create();

			// Links are filled in unless this node is a client and alternate routing is enabled;
			// in that case the record goes out without links.
			if (!mDependencies.getClientHandlingService().isAlternateRoutingEnabled() || !mIsClient)
			{
				mLinkList.fillRecordWithLinks(rec, true, false);
			}

			// The neighbour is the positive filter, so the broadcast reaches only the new node.
			broadCast(env, rec, aNodeAddress);
		} catch (final CException e) {
			LOG.error(e, "Error sending the links to the other node ({}).", aNodeAddress);
		}

		privateSendNotifyRemoteNodeAdded(dto);
	}

	public void addLink(final @NotNull CDijkstraLink aLink)
	{
		mLinkList.addLink(aLink);
	}

	/**
	 * Finds the receiver's node and creates its record if missing. Node info is required when
	 * mAlwaysRequestNodeInfo is set or the packet builder sequence contains "A". If it is required
	 * and not yet validated, the message is stored in the node record, node info is requested and
	 * false is returned so that the caller does not send now.
	 */
	@Override
	public boolean canSendMessage(final @NotNull CMessage aMessage) throws CException
	{
		final CNodeAddress remoteAddress = aMessage.getEnvelope().getReceiver().getNamespaceAddress().getNodeAddress();

		final CNodeInfoDto remoteInfo = mDependencies.getNodeInfoDatabase().getOrCreateNodeRecord(remoteAddress);

		final INodeInfoDatabase nodeDb = mDependencies.getNodeInfoDatabase();
		final String pbs = nodeDb.getPacketBuilderSequence(aMessage);
		final boolean shouldHaveNodeInfo = mAlwaysRequestNodeInfo || pbs.contains("A");

		if (shouldHaveNodeInfo && !remoteInfo.isValidated())
		{
			remoteInfo.saveMessage(aMessage);

			nodeDb.requestRemoteNodeInfo(remoteAddress, true);
			return false;
		}
		return true;
	}

	@Override
	public void deactivate(final @NotNull IServiceRegistry aServiceRegistry)
	{
		aServiceRegistry.deregisterService(this);
	}

	/**
	 * Returns the address whose node has the lowest getCostsTo value; on a tie the earlier one
	 * wins. The first address is always taken, even when unreachable (Integer.MAX_VALUE), so null
	 * comes back only for an empty collection. Example: costs 4, MAX_VALUE, 2 select the third
	 * address.
	 */
	@Nullable
	public CTargetAddress getCheapestAddress(final @NotNull Collection<CTargetAddress> aAddresses)
	{
		CTargetAddress cheapestAddress = null;
		int cheapestAddressCosts = Integer.MAX_VALUE;
		for (final CTargetAddress address : aAddresses)
		{
			final int cumulatedCostsForNode = getCostsTo(address.getNamespaceAddress().getNodeAddress());
			if (cheapestAddress == null || cumulatedCostsForNode < cheapestAddressCosts)
			{
				cheapestAddressCosts = cumulatedCostsForNode;
				cheapestAddress = address;
			}
		}
		return cheapestAddress;
	}

	/**
	 * Same selection as getCheapestAddress, applied directly to node addresses.
	 */
	@Override
	@Nullable
	public CNodeAddress getCheapestNode(final @NotNull Collection<CNodeAddress> aNodes)
	{
		CNodeAddress cheapestNode = null;
		int cheapestNodeCosts = Integer.MAX_VALUE;

		for (final CNodeAddress address : aNodes)
		{
			final int cumulatedCostsForNode = getCostsTo(address);
			if (cheapestNode == null || cumulatedCostsForNode < cheapestNodeCosts)
			{
				cheapestNodeCosts = cumulatedCostsForNode;
				cheapestNode = address;
			}
		}
		return cheapestNode;
	}

	public int getCostsTo(final @NotNull CNodeAddress aNode)
	{
		CUtilCheck.checkNotNull(aNode, "Missing Node address");
		// The local node costs 0. A node with no path gives Integer.MAX_VALUE. Otherwise the costs of the
		// path's links are summed, e.g. links of 1 and 3 give 4.
		if (aNode.isLocalNode())
		{
			return 0;
		}
		Collection<CDijkstraLink> linkPath = mDijkstra.getLinkPath(aNode);
		if (linkPath == null || linkPath.isEmpty())
		{
			return Integer.MAX_VALUE;
		}

		int costs = 0;
		if (linkPath != null)
		{
			for (final CDijkstraLink link : linkPath)
			{
				costs += link.getCosts();
			}
		}
		return costs;
	}

	/**
	 * Uses the Dijkstra next hop. If there is none and hints are allowed, the routing hint
	 * registry names a bridge node, and the next hop toward that node in the local segment is used
	 * instead. A missing bridge, or a bridge that is the local node, leaves the result null.
	 */
	@Override
	public CNodeAddress getNextNode(final @NotNull CNodeAddress aDestination, final boolean aUseRoutingHints)
	{
		CNodeAddress nextNode = mDijkstra.getNextNode(aDestination);

		if (nextNode == null && aUseRoutingHints)
		{
			final IRoutingHintRegistry routingHintRegistry = mDependencies.getRoutingHintRegistry();
			final CNodeId nodeId = routingHintRegistry.getBridgeNode(aDestination);
			if (nodeId != null && !nodeId.equals(CNodeId.getLocal()))
			{
				final CNodeAddress newDestination = new CNodeAddress(nodeId, CSegmentId.getLocal());
				nextNode = mDijkstra.getNextNode(newDestination);
			}
		}
		return nextNode;
	}

	@Override
	public @NotNull Collection<CNodeInfo> getReachableNodes()
	{
		Collection<CNodeAddress> nodeAddresses = getReachableNodeAddresses();
		return mDependencies.getNodeInfoDatabase().getNodeInfo(nodeAddresses);
	}

	/**
	 * The local node is added when Dijkstra does not list it, so the result always contains it.
	 */
	@Override
	public @NotNull Collection<CNodeAddress> getReachableNodeAddresses()
	{
		final CNodeAddress local = CNodeAddress.getLocal();
		final Collection<CNodeAddress> nodeAddresses = mDijkstra.getReachableNodes();
		if (!nodeAddresses.contains(local))
		{
			nodeAddresses.add(local);
		}
		return nodeAddresses;
	}

	/**
	 * Removes the link without broadcasting a deletion, unlike removeDirectLink.
	 */
	@Override
	public void internalDeleteNodeLink(final @NotNull CNodeAddress aNodeAddress1, final @NotNull CNodeAddress aNodeAddress2)
	{
		LOG.debug("Incoming Broadcast DeletedNodeLink: delete link {}<->{}", aNodeAddress1, aNodeAddress2);
		mLinkList.removeLink(aNodeAddress1, aNodeAddress2);
	}

	/**
	 * With an empty filter every reachable node is returned; otherwise only those also in the
	 * filter. The result is a new set.
	 */
	@Override
	public @NotNull Collection<CNodeAddress> internalGetReachableNodes(final @NotNull Collection<CNodeAddress> aFilter)
	{
		Set<CNodeAddress> result = new HashSet<>();
		Collection<CNodeAddress> reachableNodes = mDijkstra.getReachableNodes();
		privateFilterNodeIds(reachableNodes, result, aFilter);
		return result;
	}

	/**
	 * Same filtering as internalGetReachableNodes, applied to Dijkstra's unreachable nodes.
	 */
	@Override
	public @NotNull Collection<CNodeAddress> internalGetUnreachableNodes(final @NotNull Collection<CNodeAddress> aFilter)
	{
		Set<CNodeAddress> result = new HashSet<>();
		Collection<CNodeAddress> reachableNodes = mDijkstra.getUnreachableNodes();
		privateFilterNodeIds(reachableNodes, result, aFilter);
		return result;
	}

	@Override
	public void internalIncomingNodeLinkList(final @NotNull CNodeAddress[] aNodeArray, int[] aCosts, long[] aTimestamps,
			int[] aNodeIndex1, int[] aNodeIndex2) throws CException
	{
		// The private method takes the arrays in a different order (timestamps, both index arrays,
		// then costs); keep this mapping when changing either signature.
		privateIncomingBroadcastNodeLinks(aNodeArray, aTimestamps, aNodeIndex1, aNodeIndex2, aCosts);

		if (mAlwaysRequestNodeInfo)
		{
			privateCheckNodeRecords(aNodeArray);
		}

		final INodeInfoDatabase nodeDb = mDependencies.getNodeInfoDatabase();
		// Runs after the link list has been updated and any node info requests have been issued.
		nodeDb.processPendingAnswers();
	}

	@Override
	public void internalSetTarget(final @Nullable ITarget aTarget)
	{
		mTarget = aTarget;
	}

	@Override
	public void updateDirectLinksForRemoteNode(final @NotNull CNodeAddress aNode, @Nullable CRecord[] aDirectLinks)
	{
		// Each current neighbour of aNode that the record list does not confirm loses its link
		// afterwards, so a null list removes them all. Confirmed neighbours get cost 1 and their
		// creation timestamp.
		Collection<CDijkstraNeighbor> neighbors = mLinkList.getNeighbors(aNode);

		final INodeInfoDatabase nodeDb = mDependencies.getNodeInfoDatabase();

		// A null array is treated as empty, so every current neighbour is removed below.
		for (CRecord link : aDirectLinks != null ? aDirectLinks : new CRecord[0])
		{
			// Null entries, and records that give no node info, are skipped and confirm no
			// neighbour.
			if (link != null)
			{
				final CNodeInfoDto dto = CNodeInfoDto.fromRecord(link);
				if (dto != null)
				{
					// The reported node's info is stored before its link from aNode is added.
					nodeDb.updateNodeInfo(dto);

					final CNodeAddress nodeAddress = dto.getNodeAddress();
					final CDijkstraLink dijkstraLink = new CDijkstraLink(aNode, nodeAddress, dto.getTimestampCreation(), CNetworkConstants.DEFAULT_DIJKSTRA_COSTS);
					mLinkList.addLink(dijkstraLink);

					neighbors.removeIf(n -> n.getNodeAddress().equals(nodeAddress));
				}
			}
		}

		for (CDijkstraNeighbor neighbor : neighbors)
		{
			mLinkList.removeLink(aNode, neighbor.getNodeAddress());
		}
	}

	/**
	 * The local node counts as reachable without asking Dijkstra.
	 */
	@Override
	public boolean isReachable(final @NotNull CNodeAddress aNode)
	{
		if (aNode.isLocalNode())
		{
			return true;
		}
		return mDijkstra.isReachable(aNode);
	}

	@Override
	public void notifyLinkListUpdated()
	{
		// Paths must be recomputed first, because the reachable-set comparison reads from
		// mDijkstra.
		mDijkstra.update(mLinkList);
		privateUpdateReachableNodes();
	}

	/**
	 * Only makes sure a node record exists; the added notification comes from the reachable-set
	 * comparison.
	 */
	@Override
	public void notifyNodeAdded(final @NotNull CNodeAddress aNodeAddress)
	{
		final INodeInfoDatabase nodeDb = mDependencies.getNodeInfoDatabase();
		nodeDb.getOrCreateNodeRecord(aNodeAddress);
	}

	/**
	 * Wraps the message in a broadcast-send record addressed to the system service on the local
	 * node, with the local flag set to false. A non-null aPosFilter restricts delivery to that
	 * single node, and null sends to all. The envelope's sender is overwritten with the target
	 * address. Nothing is sent while there is no target.
	 */
	void broadCast(final @NotNull CEnvelope aEnvelope, final @NotNull CRecord aRecord, final @Nullable CNodeAddress aPosFilter) throws CException
	{
		if (mTarget != null)
		{
			aEnvelope.setSender(mTarget.getAddress());

			final CMessage msgToSend = new CMessage(aEnvelope, aRecord);
			final CEnvelope env = CEnvelope.forRemoteNanoService(CWellKnownNID.SYSTEM, CNodeAddress.getLocal());

			final CRecord rec = CRecordBroadcastSendMsg.create();
			CRecordBroadcastSendMsg.setLocally(rec, false);
			CRecordBroadcastSendMsg.setMessage(rec, msgToSend);
			if (aPosFilter != null)
			{
				final CNodeAddress[] arr = new CNodeAddress[1];
				arr[0] = aPosFilter;
				CRecordBroadcastSendMsg.setPositiveFilter(rec, arr);
			}
			mTarget.send(env, rec);
		}
	}

	/**
	 * Null and local addresses are skipped; every other node gets a node info request.
	 */
	private void privateCheckNodeRecord(final @Nullable CNodeAddress aNodeAddress) throws CException
	{
		if (aNodeAddress != null && !aNodeAddress.isLocalNode())
		{
			final INodeInfoDatabase nodeDb = mDependencies.getNodeInfoDatabase();
			nodeDb.requestRemoteNodeInfo(aNodeAddress, false);
		}
	}

	private void privateCheckNodeRecords(final @Nullable CNodeAddress @Nullable [] aNodeArray) throws CException
	{
		if (aNodeArray != null)
		{
			for (final CNodeAddress node : aNodeArray)
			{
				privateCheckNodeRecord(node);
			}
		}
	}

	/**
	 * Copies every source address when the filter is empty; otherwise it copies only the addresses
	 * equal to a filter entry. Example: source {A, B, C} with filter {B} gives {B}.
	 */
	private void privateFilterNodeIds(final @NotNull Collection<CNodeAddress> aSource, final @NotNull Collection<CNodeAddress> aDestination, final @NotNull Collection<CNodeAddress> aFilter)
	{
		for (final CNodeAddress adr : aSource)
		{
			if (!aFilter.isEmpty())
			{
				boolean found = false;
				for (final CNodeAddress filter : aFilter)
				{
					if (adr.equals(filter))
					{
						found = true;
						break;
					}
				}
				if (!found)
				{
					continue;
				}
			}
			aDestination.add(adr);
		}
	}

	/**
	 * Entry i of the parallel arrays describes one link. If any of the four arrays is null, no
	 * link is built, but updateLinks still runs with an empty list.
	 */
	private void privateIncomingBroadcastNodeLinks(final @NotNull CNodeAddress[] aNodeArray, long @Nullable [] aTimestamps, int[] aNodeIndex1, int[] aNodeIndex2, int[] aCosts)
	{
		final List<CDijkstraLink> list = new ArrayList<>();
		
		if (aTimestamps != null && aNodeIndex1 != null && aNodeIndex2 != null && aCosts != null)
		{
			// Only the shortest array length is used. Example: lengths 5, 5, 4 and 5 give 4 links.
			final int count = Math.min(Math.min(aTimestamps.length, aCosts.length), Math.min(aNodeIndex1.length, aNodeIndex2.length));
			for (int i = 0; i < count; i++)
			{
				final int index1 = aNodeIndex1[i];
				final int index2 = aNodeIndex2[i];
				// Indices outside aNodeArray are skipped, and so are null node entries below.
				if (index1 < 0 || index1 >= aNodeArray.length || index2 < 0 || index2 >= aNodeArray.length)
				{
					LOG.debug("Incoming Broadcast NodeLinkList: ignoring link with invalid node index ({}).", i);
					continue;
				}
				final CNodeAddress node1 = aNodeArray[index1];
				final CNodeAddress node2 = aNodeArray[index2];
				if (node1 == null || node2 == null)
				{
					continue;
				}
				
				final CDijkstraLink link = new CDijkstraLink(node1, node2, aTimestamps[i], aCosts[i]);
				list.add(link);
			}
		}

		// The dump is only built when debug logging is enabled; the capacity allows about 50
		// characters per link.
		if (LOG.isDebugEnabled())
		{
			final StringBuilder sb = new StringBuilder(250 + list.size() * 50);
			sb.append(CUtilString.LINE_CRLF);
			sb.append("| Incoming Broadcast NodeLinkList: (local=");
			sb.append(CNodeAddress.getLocal());
			sb.append(")");
			sb.append("\n");
			for (final CDijkstraLink link : list)
			{
				sb.append("|  ");
				sb.append(link.toString());
				sb.append("\n");
			}
			sb.append(CUtilString.LINE);
			LOG.debug(sb.toString());
		}
		updateLinks(list);
	}

	private void privateRemoveLink(final @NotNull CNodeAddress aNode1, final @NotNull CNodeAddress aNode2)
	{
		mLinkList.removeLink(aNode1, aNode2);
	}

	/**
	 * Sends to every node (null filter). Send failures are logged and not propagated, and nothing
	 * is sent without a target.
	 */
	private void privateSendDeletedNodeLink(final @NotNull CNodeAddress aNode1, final @NotNull CNodeAddress aNode2)
	{
		LOG.debug("broadcast DeletedNodeLink {}<->{}", aNode1, aNode2);

		if (mTarget != null)
		{
			try {
				final CEnvelope env = CEnvelope.forLocalNanoService(CWellKnownNID.SYSTEM);
				env.setSender(mTarget.getAddress());
				final CRecord rec = CRecordNetworkNotifyNodeLinkDeleted.create();
				CRecordNetworkNotifyNodeLinkDeleted.setNode1(rec, aNode1);
				CRecordNetworkNotifyNodeLinkDeleted.setNode2(rec, aNode2);

				broadCast(env, rec, null);
			} catch (final CException e) {
				LOG.error(e, "Error sending broadcast (deleted node link).");
			}
		}
	}

	/**
	 * Sends nothing when the database has no info for the node.
	 */
	private void privateSendNotifyRemoteNodeRemoved(final @NotNull CNodeAddress aRemoteNode) throws CException
	{
		final INodeInfoDatabase nodeInfoDatabase = mDependencies.getNodeInfoDatabase();
		final CNodeInfoDto nodeInfo = nodeInfoDatabase.getNodeInfo(aRemoteNode);
		if (nodeInfo != null)
		{
			nodeInfoDatabase.sendNotifyRemoteNodeRemoved(nodeInfo);
		}
	}

	private void privateSendNotifyRemoteNodeAdded(final @NotNull CNodeInfoDto aRemoteNode) throws CException
	{
		final INodeInfoDatabase nodeInfoDatabase = mDependencies.getNodeInfoDatabase();
		nodeInfoDatabase.sendNotifyRemoteNodeAdded(aRemoteNode);
	}

	/**
	 * Copies the Dijkstra result before taking the lock, then swaps the sets and compares them.
	 * Nodes only in the old set are announced as removed, and nodes only in the new set as added.
	 * Example: old {L, A, B} and new {L, B, C} remove A and add C. A failure for one node is
	 * logged and the loop continues.
	 */
	private void privateUpdateReachableNodes()
	{
		final INodeInfoDatabase nodeDb = mDependencies.getNodeInfoDatabase();
		Collection<CNodeAddress> nodes = mDijkstra.getReachableNodes();
		Set<CNodeAddress> set = new HashSet<>(nodes);

		synchronized (mReachableNodesMutex)
		{
			final Set<CNodeAddress> oldReachableNodes = mReachableNodes;
			mReachableNodes = set;

			for (final CNodeAddress node : oldReachableNodes)
			{
				if (!mReachableNodes.contains(node))
				{
					try {
						privateSendNotifyRemoteNodeRemoved(node);
					} catch (final CException e) {
						LOG.error("Couldn't send CNotifyRemoteNodeIdRemoved for {}.", node);
					}
				}
			}

			for (final CNodeAddress node : mReachableNodes)
			{
				if (!oldReachableNodes.contains(node))
				{
					try {
						final CNodeInfoDto dto = nodeDb.getOrCreateNodeRecord(node);
						privateSendNotifyRemoteNodeAdded(dto);
					} catch (final CException e) {
						LOG.error("Couldn't send CNotifyRemoteNodeIdAdded for {}.", node);
					}
				}
			}
		}
	}

	/**
	 * The deletion is broadcast only when removeLink reports that the link existed.
	 */
	@Override
	public void removeDirectLink(final @NotNull CNodeAddress aLocalNode, final @NotNull CNodeAddress aRemoteNode) throws CException
	{
		mDirectLinks.remove(aRemoteNode);

		if (mLinkList.removeLink(aLocalNode, aRemoteNode))
		{
			privateSendDeletedNodeLink(aLocalNode, aRemoteNode);
		}
	}

	@NotNull
	public Collection<CNodeAddress> getDirectLinks(final boolean aOnlyClients)
	{
		return mDirectLinks.getList(aOnlyClients);
	}

	/**
	 * Sends a renew record directly to the router target on the remote node over raw transport.
	 * Without a target nothing is sent; send exceptions propagate.
	 */
	@Override
	public void renewNodeRecord(final @NotNull CNodeAddress aRemoteNode) throws CException
	{
		LOG.debug("Request RenewNodeRecord to {}.", aRemoteNode);

		if (mTarget != null)
		{
			final CEnvelope env = CEnvelope.forSingleTarget(CWellKnownTID.ROUTER, CWellKnownNID.TRANSPORT, aRemoteNode);
			env.setRawTransport();
			final CRecord rec = CRecordNetworkRenewNodeRecord.create();

			mTarget.send(env, rec);
		}
	}

	@Override
	public void updateCosts(final @NotNull CNodeAddress aNode1, final @NotNull CNodeAddress aNode2, int aCosts)
	{
		// Costs below 1 are raised to 1, so 0 or -5 become 1. The current time is the link's new
		// timestamp.
		int costs = Math.max(1, aCosts);
		mLinkList.updateCosts(aNode1, aNode2, costs, System.currentTimeMillis());
	}

	public void updateLinks(final @NotNull Collection<CDijkstraLink> aLinks)
	{
		mLinkList.updateLinks(aLinks);
	}

	/**
	 * Checks only direct links, not reachability through other nodes.
	 */
	public boolean isNeighbor(final @NotNull CNodeAddress aNode)
	{
		return mDirectLinks.isNeighbor(aNode);
	}
}
