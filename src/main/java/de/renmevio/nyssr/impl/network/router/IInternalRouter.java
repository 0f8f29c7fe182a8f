/*
 * Router operations for code inside the network layer: applying link deletions and link lists
 * received by broadcast, querying reachable or unreachable nodes through a filter, replacing a
 * remote node's direct links, and setting the sending target.
 */
package de.renmevio.nyssr.impl.network.router;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.target.ITarget;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IInternalRouter
{
	void internalDeleteNodeLink(CNodeAddress aNodeAddress1, CNodeAddress aNodeAddress2);
	
	Collection<CNodeAddress> internalGetReachableNodes(final Collection<CNodeAddress> aFilter);

	Collection<CNodeAddress> internalGetUnreachableNodes(final Collection<CNodeAddress> aFilter);

	/**
	 * Entry i joins aNodeArray[aNodeIndex1[i]] and aNodeArray[aNodeIndex2[i]] with cost aCosts[i]
	 * and timestamp aTimestamps[i].
	 */
	void internalIncomingNodeLinkList(CNodeAddress[] aNodeArray, int[] aCosts, long[] aTimestamps, int[] aNodeIndex1, int[] aNodeIndex2) throws CException;

	void internalSetTarget(final ITarget aTarget);
	
	void updateDirectLinksForRemoteNode(final @NotNull CNodeAddress aNode, final @Nullable CRecord[] aDirectLinks);
}
