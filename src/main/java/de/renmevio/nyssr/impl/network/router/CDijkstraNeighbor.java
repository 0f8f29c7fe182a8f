/*
 * Immutable pair of a neighboring node address and the cost of the single link to it, built by
 * CDijkstraLinkList.getNeighbors for each pass over a node's neighbors.
 */
package de.renmevio.nyssr.impl.network.router;

import de.renmevio.nyssr.address.CNodeAddress;

//-------------------------------------------------------------------------------------------------------------

/**
 * Nachbar eines Knotens
 */
final class CDijkstraNeighbor {
    //------------------------------------------------------------------------------------------------------
    private final CNodeAddress mNodeId;
    /**
     * Cost of one link, not a path total; the algorithm adds it to the current node's total.
     */
    private final int          mCosts;
    //------------------------------------------------------------------------------------------------------

    CDijkstraNeighbor(final CNodeAddress aNodeId, final int aCosts) {
        mNodeId = aNodeId;
        mCosts = aCosts;
    }

    //--------------------------------------------------------------------------

    int getCosts() {
        return mCosts;
    }

    CNodeAddress getNodeAddress() {
        return mNodeId;
    }

    //--------------------------------------------------------------------------

    @Override
    public String toString() {
        // Prints the address followed by the link cost in parentheses.
        return mNodeId.toString() + "(" + mCosts + ")";
    }

}
