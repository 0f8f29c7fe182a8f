package de.renmevio.nyssr.impl.network.router;

import de.renmevio.nyssr.address.CNodeAddress;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * This class manages all nodes of the network and their status in the algorithm.
 * It also provides the means to find the shortest path within this network.
 */
final class CDijkstraNodeList {
    private final Map<CNodeAddress, CDijkstraNode> mNodes;
    private final CNodeAddress                     mLocalNodeId;

    CDijkstraNodeList(final CNodeAddress aLocalNodeId) {
        mLocalNodeId = aLocalNodeId;
        mNodes = new HashMap<>();
    }

    /**
     * Add a new Node.
     *
     * @param aNodeId NodeId
     */
    void add(final CNodeAddress aNodeId) {
        // Keeps the first node for an address, so adding it again from another link does not reset
        // its state.
        if (!mNodes.containsKey(aNodeId)) {
            mNodes.put(aNodeId, new CDijkstraNode(aNodeId));
        }
    }

    /**
     * Find the not yet settled node with the lowest total costs.
     *
     * @return Node with lowest costs
     */
    CDijkstraNode findUnsettledNodeWithMinimumCosts() {
        CDijkstraNode minNode = null;
        for (final CDijkstraNode node : mNodes.values()) {
            // A linear scan over all nodes that are not settled, including never-reached ones at
            // Integer.MAX_VALUE. On equal costs the node met first in map order wins.
            if (!node.isSettled() && ((minNode == null) || (node.getTotalCosts() < minNode.getTotalCosts()))) {
                minNode = node;
            }
        }
        // Returns null only when every node is settled or the map is empty.
        return minNode;
    }

    CDijkstraNode get(final CNodeAddress aNodeId) {
        return mNodes.get(aNodeId);
    }

    /**
     * Builds the path source first. Example: chain A-B-C with target C gives [A, B, C].
     * Precondition: the target and each predecessor are in the map.
     */
    LinkedList<CNodeAddress> getPath(final CNodeAddress aTarget) {
        final LinkedList<CNodeAddress> path = new LinkedList<>();
        CNodeAddress step = aTarget;
        while (step != null) {
            path.addFirst(step);
            step = mNodes.get(step).getPrevious();
        }
        // A single entry means the target has no predecessor, for example the source itself; that
        // case is returned as an empty path.
        if (path.size() <= 1) {
            path.clear();
        }
        return path;
    }

    /**
     * Return a list of all reachable nodeId's.
     * (Note: there is at least one reachable node = myself)
     *
     * @return Array with node ids
     */
    CNodeAddress[] getReachableNodeIdArray() {
        // Get list of reachable nodes.
        final Collection<CDijkstraNode> nodes = getReachableNodes();
        // Check  if there are no reachable nodes.
        final int size = nodes.size();
        final CNodeAddress[] nodeIdArray;
        // With nothing settled the array still holds the local node, so it always has at least one
        // entry.
        if (size == 0) {
            nodeIdArray = new CNodeAddress[1];
            nodeIdArray[0] = mLocalNodeId;
        } else {
            nodeIdArray = new CNodeAddress[size];
            int i = 0;
            for (final CDijkstraNode node : nodes) {
                nodeIdArray[i++] = node.getNodeId();
            }
        }
        return nodeIdArray;
    }

    Collection<CNodeAddress> getReachableNodeIds() {
        final Set<CNodeAddress> result = new HashSet<>();
        for (final CDijkstraNode node : mNodes.values()) {
            if (node.isSettled()) {
                result.add(node.getNodeId());
            }
        }
        // Adde den Weg fuer mich selbst
        result.add(mLocalNodeId);
        return result;
    }

    //-------------------------------------------------------------------------------------------------------------

    /**
     * Return a list of all reachable nodes.
     *
     * @return List of reachable nodes.
     */
    private Collection<CDijkstraNode> getReachableNodes() {
        final Set<CDijkstraNode> result = new HashSet<>();
        for (final CDijkstraNode node : mNodes.values()) {
            if (node.isSettled()) {
                result.add(node);
            }
        }
        return result;
    }

    //--------------------------------------------------------------------------

    Collection<CNodeAddress> getUnreachableNodeIds() {
        final Set<CNodeAddress> result = new HashSet<>();
        for (final CDijkstraNode node : mNodes.values()) {
            // Unreachable means neither settled nor a candidate, that is, never reached in the
            // last run.
            if (!node.isUnSettled() && !node.isSettled()) {
                result.add(node.getNodeId());
            }
        }
        return result;
    }

    //--------------------------------------------------------------------------

    Collection<CDijkstraNode> getUnreachableNodes() {
        final Set<CDijkstraNode> result = new HashSet<>();
        for (final CDijkstraNode node : mNodes.values()) {
            if (!node.isUnSettled() && !node.isSettled()) {
                result.add(node);
            }
        }
        return result;
    }

    //--------------------------------------------------------------------------

    /**
     * Get number of nodes which have been touched but not examined yet.
     *
     * @return Number of unsettled nodes.
     */
    int getUnsettledCount() {
        int count = 0;
        for (final CDijkstraNode node : mNodes.values()) {
            // Counts the candidates; execute loops until this count reaches zero.
            if (node.isUnSettled()) {
                ++count;
            }
        }
        return count;
    }

    /**
     * @return true: Node list is empty
     */
    boolean isEmpty() {
        return mNodes.isEmpty();
    }

    void reset() {
        for (final CDijkstraNode node : mNodes.values()) {
            // Clears only the flags; costs and predecessors keep their values.
            node.reset();
        }
    }
}
