/*
 * Holds one node's state in a shortest-path run: the best total cost found so far, the predecessor
 * on that path, and two flags. unSettle marks a node as reached, and settle marks its cost as
 * final while clearing the reached flag. Nodes with neither flag set after a run count as
 * unreachable.
 */
package de.renmevio.nyssr.impl.network.router;

import de.renmevio.nyssr.address.CNodeAddress;

/**
 * Knotendaten.
 */
final class CDijkstraNode {
    private final CNodeAddress mNodeId;
    private       CNodeAddress mPrevious;
    private       boolean      mIsSettled;
    private       boolean      mIsUnSettled;
    private       int          mTotalCosts;

    CDijkstraNode(final CNodeAddress aId) {
        mNodeId = aId;
        mPrevious = null;
        mIsSettled = false;
        mIsUnSettled = false;
        // Integer.MAX_VALUE serves as infinity, so any real path cost compares smaller.
        mTotalCosts = Integer.MAX_VALUE;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CDijkstraNode other = (CDijkstraNode) obj;
        // Equality, like hashCode, uses only the address, so costs and flags never affect
        // membership in sets or maps.
        if (mNodeId == null) {
            return other.mNodeId == null;
        }
        return mNodeId.equals(other.mNodeId);
    }

    CNodeAddress getNodeId() {
        return mNodeId;
    }

    CNodeAddress getPrevious() {
        return mPrevious;
    }

    int getTotalCosts() {
        return mTotalCosts;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = (prime * result) + ((mNodeId == null) ? 0 : mNodeId.hashCode());
        return result;
    }

    boolean isSettled() {
        return mIsSettled;
    }

    boolean isUnSettled() {
        return mIsUnSettled;
    }

    /**
     * Clears only the flags; costs and predecessor keep their values.
     */
    void reset() {
        mIsSettled = false;
        mIsUnSettled = false;
    }

    void setPrevious(final CNodeAddress aNodeId) {
        mPrevious = aNodeId;
    }

    void setTotalCosts(final int aTotalCosts) {
        mTotalCosts = aTotalCosts;
    }

    void settle() {
        mIsUnSettled = false;
        mIsSettled = true;
    }

    @Override
    public String toString() {
        return mNodeId.toString() + "(" + mTotalCosts + ")";
    }

    void unSettle() {
        // Does not clear mIsSettled.
        mIsUnSettled = true;
    }
}
