/*
 * Keeps a set of routing hints, each pairing a segment with a local node id, and answers which
 * hints lead to a given segment. Hints enter singly through add or in bulk through syncNode, which
 * also prunes a node's stale hints. Lookups scan the whole set, and any order among matches
 * follows HashSet iteration order.
 */
package de.renmevio.nyssr.impl.link.collector;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class CSegmentRoutingHintList {
    /**
     * Whether two equal-looking hints are stored once depends on the equals and hashCode of
     * CSegmentRoutingHint.
     */
    private final Set<CSegmentRoutingHint>
        mHints = new HashSet<>();

	void add(@NotNull CSegmentRoutingHint aHint){
        mHints.add(aHint);
    }

    /**
     * Deletes at most one hint matching both segment and node, because the loop breaks after the
     * first removal.
     */
    void remove(@NotNull CSegmentId aSegmentId, @NotNull CNodeId aNodeId) {
        Iterator<CSegmentRoutingHint> it = mHints.iterator();

        while(it.hasNext()){
            CSegmentRoutingHint h = it.next();

            if(h.getSegment().equals(aSegmentId)){
                if(h.getLocalNode().equals(aNodeId)){
                    it.remove();

                    break;
                }
            }
        }
    }

    int size(){ return mHints.size(); }

    /**
     * With several hints for the segment, which one is returned is not fixed; null means none
     * matched.
     */
    CSegmentRoutingHint findOne(@NotNull CSegmentId aSegmentId){
        for(CSegmentRoutingHint h : mHints){
            if(h.getSegment().equals(aSegmentId)){
                return h;
            }
        }
        return null;
    }

    /**
     * Returns a fresh list, empty when nothing matches, so callers may change it without touching
     * the set.
     */
    List<CSegmentRoutingHint> findAll(@NotNull CSegmentId aSegmentId){
        List<CSegmentRoutingHint>
                list     = new ArrayList<>();

        for(CSegmentRoutingHint h : mHints){
            if(h.getSegment().equals(aSegmentId)){
                list.add(h);
            }
        }

        return list;
    }

    @Override
    public String toString() {
        return "{ " + size() + " Hints }";
    }

    public void removeNode(@NotNull CNodeAddress aNode){
        mHints.removeIf(hint -> hint.hasNode(aNode));
    }

    public void syncNode(@NotNull CNodeAddress aNode, @NotNull CNodeAddress[] aRemoteNodes){
        // add a hint for every non-local segment reachable through the node
        for(CNodeAddress remoteNode : aRemoteNodes){
            CSegmentId segmentId = remoteNode.getSegmentId();

            // For example, remote nodes in segments A (non-local) and B (local) add only hint A
            // for this node; an older hint of this node for segment C is then pruned, since no
            // remote node has segment C.
            if(!segmentId.isLocal()){
                add(new CSegmentRoutingHint(segmentId, aNode.getNodeId()));
            }
        }

        // drop hints of the node whose segment is no longer among the remote nodes
        Iterator<CSegmentRoutingHint> iterator = mHints.iterator();

        while(iterator.hasNext()){
            CSegmentRoutingHint hint       = iterator.next();

            if(hint.getLocalNode().equals(aNode.getNodeId())){
                CSegmentId segment    = hint.getSegment();
                int        index      = getIndexInArray(segment, aRemoteNodes);

                if(index < 0){
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Returns the position of the first remote node in the segment, or -1; an empty array always
     * gives -1.
     */
    private int getIndexInArray(@NotNull CSegmentId aSegment, @NotNull CNodeAddress[] aRemoteNodes){
        int i = 0;

        for(CNodeAddress remoteNode : aRemoteNodes){
            if(aSegment.equals(remoteNode.getSegmentId())){
                return i;
            }

            i++;
        }

        return -1;
    }
}
