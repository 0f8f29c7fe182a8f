/*
 * Stores links in a HashSet and reconciles them against a node's full list of direct neighbours.
 * syncNode keeps, re-costs, deletes or adds links so that the links touching that node end up
 * matching the list supplied with the sync.
 */
package de.renmevio.nyssr.impl.link.collector;

import de.renmevio.nyssr.address.CNodeAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class CLinkList {

    private final Set<CLink> mLinks;

    CLinkList() {
        mLinks = new HashSet<>();
    }

    void add(@NotNull CLink aLink){
        mLinks.add(aLink);
    }

    boolean remove(@NotNull CLink aLink){
        return mLinks.remove(aLink);
    }

    int size() {
        return mLinks.size();
    }

    public void removeNode(@NotNull CNodeAddress aNode) {
        mLinks.removeIf(link -> link.hasNode(aNode));
    }

    /**
     * If aCosts is given, it is indexed in parallel with aRemoteNodes and needs at least as many
     * entries. Example: with stored links A-B and A-C, a sync for A with remote nodes [B, D] and
     * costs [5, 2] sets A-B to cost 5, deletes A-C and adds A-D with cost 2.
     */
    public void syncNode(@NotNull CNodeAddress aNode,
                         @NotNull CNodeAddress[] aRemoteNodes,
                         int[] aCosts) {
        // List for the remaining links to add
        List<CNodeAddress> newDirectLinks = new ArrayList<>(Arrays.asList(aRemoteNodes));

        // Links are removed through the iterator, because removing them from the set inside this
        // loop would break iteration.
        for (Iterator<CLink> iterator = mLinks.iterator(); iterator.hasNext();){
            CLink link = iterator.next();

            CNodeAddress node1 = link.getNode1();
            CNodeAddress node2 = link.getNode2();

            // The node being synced may be stored as either endpoint, depending on the ordering
            // done in the CLink constructor, so both positions are checked.
            if (aNode.equals(node1)){
                int index = this.getArrayIndex(node2, aRemoteNodes);
                if (index >= 0){
                    if (aCosts != null){
                        link.updateCosts(aCosts[index]);
                    }
                    // Remove the node from the new links to add
                    newDirectLinks.remove(aRemoteNodes[index]);
                } else {
                    // Link is no more wanted
                    iterator.remove();
                }
            } else if (aNode.equals(node2)){
                int index = this.getArrayIndex(node1, aRemoteNodes);
                if (index >= 0){
                    if (aCosts != null){
                        link.updateCosts(aCosts[index]);
                    }
                    // Remove the node from the new links to add
                    newDirectLinks.remove(aRemoteNodes[index]);
                } else {
                    // Link is no more wanted
                    iterator.remove();
                }
            }
        }

        // Add remaining new Links
        for (CNodeAddress node2: newDirectLinks) {
            // A remote node listed twice is matched by its first index in both passes; the extra
            // add finds an equal link already in the set and changes nothing.
            if (aCosts != null){
                int index = getArrayIndex(node2, aRemoteNodes);
                if (index >= 0) {
                    add(new CLink(aNode, node2, aCosts[index]));
                } else {
                    add(new CLink(aNode, node2));
                }
            } else {
                add(new CLink(aNode, node2));
            }
        }
    }

    /**
     * Linear search using equals; returns the first matching position, or -1 when the node is not
     * in the array.
     */
    private int getArrayIndex(@NotNull CNodeAddress aNode,
                              @NotNull CNodeAddress[] aNodes) {
        int index = 0;
        for (CNodeAddress node: aNodes) {
            if (aNode.equals(node)){
                return index;
            }
            index++;
        }
        return -1;
    }
}
