/*
 * Models an undirected, weighted link between two node addresses. The constructor stores the nodes
 * in a fixed order, and equals and hashCode ignore the costs, so a link from A to B and a link
 * from B to A are the same set element whatever their costs.
 */
package de.renmevio.nyssr.impl.link.collector;

import de.renmevio.nyssr.address.CNodeAddress;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Links are compared by their two endpoints only, so the mutable costs can be changed while the
 * link sits in a HashSet without changing its hash bucket.
 */
class CLink {

    private final CNodeAddress mNode1;
    private final CNodeAddress mNode2;

    private int mCosts;

    CLink(@NotNull CNodeAddress aNode1, @NotNull CNodeAddress aNode2, int aCosts){
        // Puts the node that compares greater into mNode1, so both argument orders produce the
        // same field values; when the nodes compare equal, the else branch stores the same pair
        // either way.
        if (aNode1.compareTo(aNode2) > 0){
            mNode1 = aNode1;
            mNode2 = aNode2;
        } else {
            mNode1 = aNode2;
            mNode2 = aNode1;
        }
        mCosts = aCosts;
    }

    CLink(@NotNull CNodeAddress aNode1, @NotNull CNodeAddress aNode2){
        // Links created without explicit costs get the default cost of 1.
        this(aNode1, aNode2, 1);
    }

    CNodeAddress getNode1() {
        return mNode1;
    }

    CNodeAddress getNode2() {
        return mNode2;
    }

    int getCosts() {
        return mCosts;
    }

    @Override
    public boolean equals(Object aOther) {
        if (this == aOther) return true;
        if (aOther == null || getClass() != aOther.getClass()) return false;
        CLink cLink = (CLink) aOther;
        // Costs are left out, so adding a link for a pair that already exists in a HashSet keeps
        // the old element and its old costs.
        return mNode1.equals(cLink.mNode1) && mNode2.equals(cLink.mNode2);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mNode1, mNode2);
    }

    @Override
    public String toString() {
        return "{" + mNode1 + " <-- " + mCosts + " --> " + mNode2 + "}";
    }

    public boolean hasNode(@NotNull CNodeAddress aNode) {
        return mNode1.equals(aNode) || mNode2.equals(aNode);
    }

    public void updateCosts(int aCosts) {
        mCosts = aCosts;
    }
}
