/*
 * Turns cost entries into a network-link-list record that stores each distinct node address once
 * and describes every link by index pairs into that node table. createSetOfNodeIds gathers the
 * distinct endpoints, their array order fixes the indices, and getIndex maps each endpoint back to
 * its slot. Parallel arrays then hold both indices, the measurement time and the cost, one slot
 * per link. Example: links A–B and B–C give a three-node table, say [B, A, C], with index pairs
 * (1, 0) and (0, 2).
 */
package de.renmevio.nyssr.impl.network.link.cost.collector;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.network.router.records.CRecordNetworkLinkList;
import de.renmevio.nyssr.record.CRecord;

import java.time.ZonedDateTime;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

class CUtilBroadcast {

    private CUtilBroadcast() {
    }

    @NotNull
    static CRecord createRecordWithCosts(@NotNull final Collection<CCostEntry> aLinks) throws CException {
        // The array takes the set's unspecified iteration order; every index written below refers
        // to a position in this same array, which is stored in the record alongside the indices.
        final Set<CNodeAddress> setOfNodeIds = createSetOfNodeIds(aLinks);
        CNodeAddress[] nodes = new CNodeAddress[setOfNodeIds.size()];
        nodes = setOfNodeIds.toArray(nodes);

        final int linkCount = aLinks.size();
        final int[] index1 = new int[linkCount];
        final int[] index2 = new int[linkCount];
        final ZonedDateTime[] costMeasureTimes = new ZonedDateTime[linkCount];
        final int[] costs = new int[linkCount];

        // i is the shared slot for the four parallel arrays, so slot k in each describes the k-th
        // link in the collection's iteration order.
        int i = 0;
        for (final CCostEntry link : aLinks) {
            final CNodeAddress node1 = new CNodeAddress(link.getKey().getNode1());
            // Each endpoint was put into the node set from these same links; the linear scan makes
            // building cost about links times nodes comparisons.
            index1[i] = getIndex(nodes, node1);
            final CNodeAddress node2 = new CNodeAddress(link.getKey().getNode2());
            index2[i] = getIndex(nodes, node2);
            costMeasureTimes[i] = link.getCostMeasureTime();
            costs[i] = link.getCosts();

            ++i;
        }

        final CRecord record = CRecordNetworkLinkList.create();
        CRecordNetworkLinkList.setNodeAddresses(record, nodes);
        CRecordNetworkLinkList.setNodeIndex1(record, index1);
        CRecordNetworkLinkList.setNodeIndex2(record, index2);
        CRecordNetworkLinkList.setCostMeasureTimes(record, costMeasureTimes);
        CRecordNetworkLinkList.setCosts(record, costs);

        return record;
    }

    @NotNull
    private static Set<CNodeAddress> createSetOfNodeIds(@NotNull final Collection<CCostEntry> aLinks) {
        final Set<CNodeAddress> nodeArray = new HashSet<>();

        for (final CCostEntry link : aLinks) {
            final CNodeId nodeId1 = link.getKey().getNode1();
            final CNodeAddress node1 = new CNodeAddress(nodeId1);
            nodeArray.add(node1);

            final CNodeId nodeId2 = link.getKey().getNode2();
            final CNodeAddress node2 = new CNodeAddress(nodeId2);
            nodeArray.add(node2);
        }
        return nodeArray;
    }

    @Contract(pure = true)
    private static int getIndex(final CNodeAddress @NotNull [] aNodeIdArray,
                                final CNodeAddress aSearch) {
        for (int i = 0; i < aNodeIdArray.length; ++i) {
            if (aNodeIdArray[i].equals(aSearch)) {
                return i;
            }
        }
        return -1;
    }

}
