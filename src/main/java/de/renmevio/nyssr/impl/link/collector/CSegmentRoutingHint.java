/*
 * Value object for a routing hint: a foreign segment and the ID of the node through which that
 * segment is reached. Equality and hashing use both fields, so one segment can have several hints
 * through different nodes.
 */
package de.renmevio.nyssr.impl.link.collector;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class CSegmentRoutingHint {

    private final CSegmentId mSegment;
    private final CNodeId mLocalNode;

    public CSegmentRoutingHint(@NotNull CSegmentId aSegment,
                               @NotNull CNodeId aLocalNode) {
        mSegment = aSegment;
        mLocalNode = aLocalNode;
    }

    @NotNull
    public CSegmentId getSegment() {
        return mSegment;
    }

    @NotNull
    public CNodeId getLocalNode() {
        return mLocalNode;
    }

    @Override
    public boolean equals(Object aO) {
        if (this == aO) return true;
        if (aO == null || getClass() != aO.getClass()) return false;
        CSegmentRoutingHint that = (CSegmentRoutingHint) aO;
        return mSegment.equals(that.mSegment) && mLocalNode.equals(that.mLocalNode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mSegment, mLocalNode);
    }

    @Override
    public String toString() {
        return "{" + mLocalNode + " --> " + mSegment + "}";
    }

    /**
     * Matches when the given node is the routing node, or when the node lies in the hinted segment
     * itself, so a node in segment S matches every hint for S.
     */
    public boolean hasNode(CNodeAddress aNode) {
        return mLocalNode.equals(aNode.getNodeId())
                || mSegment.equals(aNode.getSegmentId());
    }
}
