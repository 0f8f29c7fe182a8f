package de.renmevio.nyssr.network.router;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfo;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interface for a CRouter implementation.
 */
public interface IRouter {

    /**
     * Add a direct one node distance link. This will mark it as reachable.
     * @param aAddress Address for the direct link.
     * @throws CException When something went wrong.
     */
    void addDirectLink(CNodeAddress aAddress) throws CException;

    /**
     * Add a new link with costs.
     * @param aLink Link with costs to other node to renew graph information.
     */
    void addLink(CDijkstraLink aLink);

    /**
     * If this always returns true, the Message Bus should handle errors when
     * a return value is needed. (like errors in calling methods of extension services)
     * If this may return false, the Client / MessageBus has to send a new request
     * after a short wait time.
     * @param aMessage Message to check.
     * @return True, if the message can be send / received.
     * @throws CException When an error occurred.
     */
    boolean canSendMessage(CMessage aMessage) throws CException;

    /**
     * Same as getCheapestNode, but with a list of target addresses.
     * @param aAddresses Addresses.
     * @return Cheapest target address.
     */
    @Nullable CTargetAddress getCheapestAddress(@NotNull Collection<CTargetAddress> aAddresses);

    /**
     * Try to find the node with the lowest cost. Null is a valid value.
     * @param aNodes Node addresses for searching for the cheapest.
     * @return Node which would be the first linked node in a path.
     */
    @Nullable CNodeAddress getCheapestNode(@NotNull Collection<CNodeAddress> aNodes);

    /**
     * Get the cheapest costs for the given node or more accurate for the path.
     * @param aNode First node in the path.
     * @return Cheapest costs for the given node.
     */
    int getCostsTo(CNodeAddress aNode);

    /**
     * Get the next node in the shortest path to the given node.
     * @param aNodeAddress Node address for next node search.
     * @param aUseRoutingHints Use valid entries from the candidate list.
     * @return Address for next node or null.
     */
    CNodeAddress getNextNode(CNodeAddress aNodeAddress, boolean aUseRoutingHints);

    /**
     * Return the currently reachable node infos.
     * @return List of infos.
     */
    Collection<CNodeInfo> getReachableNodes();

    /**
     * Return a list of reachable nodes.
     * @return Collection of reachable nodes.
     */
    Collection<CNodeAddress> getReachableNodeAddresses();

    /**
     * It the address reachable?
     * @param aAddress Address for check.
     * @return True, if reachable.
     */
    boolean isReachable(CNodeAddress aAddress);

    /**
     * Remove an existing direct link.
     * @param aAddress1 First Address.
     * @param aAddress2 Other address.
     * @throws CException On error.
     */
    void removeDirectLink(CNodeAddress aAddress1, CNodeAddress aAddress2) throws CException;

    /**
     * Get all NODE addresses that have a direct link to the current node.
     * @param aOnlyClients true: only the neighbours whose node record says they are clients.
     * @return Collection of nodes with a direct link.
     */
    @NotNull
    Collection<CNodeAddress> getDirectLinks(boolean aOnlyClients);

    /**
     * Request the new node info for a specific node. And handle if node is offline.
     * @param aAddress Address of node.
     * @throws CException On error.
     */
    void renewNodeRecord(CNodeAddress aAddress) throws CException;

    /**
     * Update the list of nodes that have a link to the given node,
     * with matching path costs.
     * @param aNode Node which directly has the given path costs.
     * @param aOtherNode Destination node for path costs.
     * @param aCosts Path costs from aNode to aOtherNode.
     */
    void updateCosts(@NotNull CNodeAddress aNode, @NotNull CNodeAddress aOtherNode, int aCosts);

    /**
     * Update all links on the network graph.
     * @param aLinks List of links.
     */
    void updateLinks(Collection<CDijkstraLink> aLinks);

    /**
     * Checks whether a node is a direct neighbor.
     * Neighbors can be reached without routing, so in a 1 hop distance.
     * The method can be used instead of !getDirectLinks(false).contains(aNode)
     * for performance reasons / no redundant memory allocation.
     * @param aNode The node to be checked whether it is a direct neighbor.
     * @return True if the node is a direct neighbor.
     */
    boolean isNeighbor(@NotNull CNodeAddress aNode);
}
