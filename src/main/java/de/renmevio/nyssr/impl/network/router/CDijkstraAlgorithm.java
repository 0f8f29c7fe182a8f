package de.renmevio.nyssr.impl.network.router;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.network.router.CDijkstraLink;

import java.util.Collection;
import java.util.LinkedList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Computes shortest paths over a private copy of the link list. Results are read from mNodes after
 * execute or update have run.
 */
final class CDijkstraAlgorithm {
    private static final ILogger LOG = CLoggerFactory.getLogger(CDijkstraAlgorithm.class);
    //-----------------------------------------------------------------------------------------
    private final CNodeAddress    mLocalNodeId;
    private       CDijkstraLinkList mLinks;
    //-----------------------------------------------------------------------------------------
    private       CDijkstraNodeList mNodes;
    //-----------------------------------------------------------------------------------------

    CDijkstraAlgorithm(final CNodeAddress aLocalNodeId, final CDijkstraLinkList aLinks) {
        mLocalNodeId = aLocalNodeId;
        // Copies the list, so later additions to or removals from the caller's list do not change
        // the graph being computed here.
        mLinks = new CDijkstraLinkList(mLocalNodeId, aLinks);
        mNodes = mLinks.getNodes();
    }

    //-------------------------------------------------------------------------------------------------------------

    /**
     * Führe Dijkstra Algorithmus starten.
     *
     * @param aSource NodeId
     */
    void execute(final CNodeAddress aSource) {
        if (!mLinks.isEmpty()) {
            // A fresh node list on each run. Every node starts with neither flag set, total costs
            // Integer.MAX_VALUE and no predecessor, so no state leaks from an earlier run.
            mNodes = mLinks.getNodes();
            final CDijkstraNode sourceNode = mNodes.get(aSource);
            // An unknown source means there is nothing to compute; the nodes keep their initial
            // state and the link list is logged.
            if (sourceNode == null) {
                LOG.error("Error in calculation of Dijkstra Path: SourceNode not found: {}", aSource);
                mLinks.dump();
            } else {
                sourceNode.setTotalCosts(0);
                sourceNode.unSettle();

                // The loop ends once no node is marked as a candidate. Nodes never reached from
                // the source keep neither flag, which is what getUnreachableNodes reports.
                while (mNodes.getUnsettledCount() > 0) {
                    // Suche Knoten mit minimalen Kosten.
                    final CDijkstraNode node = mNodes.findUnsettledNodeWithMinimumCosts();
                    // Markiere Knoten
                    node.settle();
                    findMinimalCosts(node);
                }
            }
        }
    }

    /**
     * Aktualisiere die Routing information.
     *
     * @param aNode Node der mit Nachbarknoten verglichen wird
     */
    private void findMinimalCosts(@NotNull final CDijkstraNode aNode) {
        final int myTotalCosts = aNode.getTotalCosts();
        // Suche alle Nachbarknoten des Knotens.
        final Collection<CDijkstraNeighbor> neighbors = mLinks.getNeighbors(aNode.getNodeId());
        // Bestimme für jeden Nachbarn minimale Kosten.
        for (final CDijkstraNeighbor neighbor : neighbors) {
            final CNodeAddress neighborNodeId = neighbor.getNodeAddress();
            final CDijkstraNode neighborNode = mNodes.get(neighborNodeId);
            // A settled node already holds its final minimum, as long as costs are not negative,
            // so it is not relaxed again.
            if (!neighborNode.isSettled()) {
                final int costs = neighbor.getCosts();
                final int neighborNewTotalCosts = myTotalCosts + costs;
                final int neighborTotalCosts = neighborNode.getTotalCosts();
                // The comparison is strict, so on equal costs the predecessor found first is kept.
                if (neighborNewTotalCosts < neighborTotalCosts) {
                    neighborNode.setTotalCosts(neighborNewTotalCosts);
                    neighborNode.setPrevious(aNode.getNodeId());
                    // Marking the neighbour as a candidate puts it into the set the main loop
                    // picks from.
                    neighborNode.unSettle();
                }
            }
        }
    }

    /**
     * Liefere Direkter Verbindungsweg zum Ziel.
     *
     * @param aDestinationNodeId Ziel NodeId
     * @return Verbindungsweg zum Ziel.
     */
    @Nullable
    Collection<CDijkstraLink> getLinkPath(final CNodeAddress aDestinationNodeId) {
        // Walks the predecessor chain backwards, so links are added destination end first.
        // Example: chain A-B-C with destination C gives [B-C, A-B]. A destination with no
        // predecessor gives an empty list.
        final Collection<CDijkstraLink> path = new LinkedList<>();
        if (mNodes.isEmpty()) {
            return null;
        }
        CNodeAddress toId = aDestinationNodeId;
        while (toId != null) {
            final CDijkstraNode to = mNodes.get(toId);
            if(to == null) {
                // Returns null, not a partial path, if the destination or any predecessor is not
                // in the node list.
                return null;
            }
            final CNodeAddress fromId = to.getPrevious();
            if (fromId != null) {
                final CDijkstraLink link = mLinks.find(fromId, toId);
                path.add(link);
            }
            toId = fromId;
        }

        return path;
    }

    /**
     * Liefere den nächsten Knoten im Weg zum Ziel.
     *
     * @param aDestination Ziel NodeId
     * @return NodeId des nächsten Knotens.
     */
    @Nullable
    CNodeAddress getNextNode(@Nullable final CNodeAddress aDestination) {
        // Walks back from the destination until the predecessor is the local node and returns that
        // first hop. Example: local L, chain L-B-C, destination C gives B. With the local node as
        // destination the result is null, because it has no predecessor.
        CNodeAddress to = aDestination;
        while (to != null) {
            // Suche im Array den Knoten
            final CDijkstraNode node = mNodes.get(to);
            if (node == null) {
                break;
            }
            // Bestimme Vorgänger
            final CNodeAddress from = node.getPrevious();
            // Prüfe ob der Vorgänger der lokale Knoten ist
            if (mLocalNodeId.equals(from)) {
                return to;
            }
            // Gehe von  Vorgänger weiter
            to = from;
        }
        return null;
    }

    @NotNull
    LinkedList<CNodeAddress> getPath(final CNodeAddress aDestinationNodeId) {
        return mNodes.getPath(aDestinationNodeId);
    }

    /**
     * Liefere eine Liste der erreichbaren Knoten.
     *
     * @return Collection mit Knoten
     */
    @NotNull
    Collection<CNodeAddress> getReachableNodes() {
        return mNodes.getReachableNodeIds();
    }

    /**
     * Liefere eine Liste der nicht erreichbaren Knoten.
     *
     * @return Collection mit Knoten
     */
    @NotNull
    Collection<CNodeAddress> getUnreachableNodes() {
        return mNodes.getUnreachableNodeIds();
    }

    /**
     * Prüfe ob ein Knoten erreichar ist.
     *
     * @param aDestination Knotennummer
     * @return true: EIn Pfad zu diesem Knoten ist vorhanden
     */
    boolean isReachable(final CNodeAddress aDestination) {
        // Reachable means a first hop exists, so the local node itself is reported as not
        // reachable here.
        final CNodeAddress nodeId = getNextNode(aDestination);
        return nodeId != null;
    }

    /**
     * Replaces the graph with a copy of aLinks and recomputes from the local node. Pruning then
     * removes links from aLinks, not from the copy held here.
     */
    void update(final CDijkstraLinkList aLinks) {
        mLinks = new CDijkstraLinkList(mLocalNodeId, aLinks);
        mNodes = mLinks.getNodes();
        execute(mLocalNodeId);

        aLinks.removeUnreachableLinks(mNodes);
    }

}
