/*
 * Identifies an undirected link by storing its two node ids in ascending compareTo order, so keys
 * built from (A, B) and (B, A) are equal and hash alike; CCostList uses it as its map key.
 */
package de.renmevio.nyssr.impl.network.link.cost.collector;

import de.renmevio.nyssr.address.CNodeId;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

class CLinkKey {

    private final CNodeId mNode1;
    private final CNodeId mNode2;

    CLinkKey(@NotNull final CNodeId aNode1,
             @NotNull final CNodeId aNode2) {
        // If aNode1 is not smaller, the pair is swapped, so (C, A) is stored as (A, C).
        if (aNode1.compareTo(aNode2) < 0) {
            mNode1 = aNode1;
            mNode2 = aNode2;
        } else {
            mNode1 = aNode2;
            mNode2 = aNode1;
        }
    }

    public CNodeId getNode1() {
        return mNode1;
    }

    public CNodeId getNode2() {
        return mNode2;
    }

    @Override
    public boolean equals(final Object aO) {
        if (this == aO) {
            return true;
        }
        if (aO == null || getClass() != aO.getClass()) {
            return false;
        }
        final CLinkKey cLinkKey = (CLinkKey) aO;
        return mNode1.equals(cLinkKey.mNode1) && mNode2.equals(cLinkKey.mNode2);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mNode1, mNode2);
    }
}
