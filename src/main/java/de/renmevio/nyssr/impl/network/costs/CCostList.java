/*
 * Collects per-node link cost samples in a map keyed by node and turns them into one AddLinkCosts
 * record. add creates an entry on first use and accumulates into it, and toRecord reads each
 * entry's average into parallel arrays and resets it. Entries leave the map only through remove,
 * so a node seen once stays in every later record.
 */
package de.renmevio.nyssr.impl.network.costs;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.network.link.cost.collector.records.CRecordAddLinkCosts;
import de.renmevio.nyssr.record.CRecord;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CCostList {
    private static final ILogger LOG = CLoggerFactory.getLogger("network.costs");

    private final Map<CNodeId, CCostEntry> mCosts;


    CCostList() {
        this.mCosts = new HashMap<>();
    }


    /**
     * Repeated calls for the same node sum into one entry: costs 4 and 8 give an average of 6 at
     * the next toRecord.
     */
    void add(final @NotNull CNodeId aNodeId, final int aCosts) {
        CCostEntry entry = this.mCosts.get(aNodeId);

        if (entry == null) {
            entry = new CCostEntry(aNodeId);

            this.mCosts.put(aNodeId, entry);
        }

        entry.addCosts(aCosts);
    }


    void remove(final @NotNull CNodeId aNodeId) {
        this.mCosts.remove(aNodeId);
    }


    /**
     * Returns null only when the map is empty, so the caller can skip sending.
     */
    @Nullable CRecord toRecord()
            throws CException {
        CRecord record;

        int size = this.mCosts.size();

        if (size > 0) {
            CNodeId[] localNodes = new CNodeId[size];
            CNodeId[] nodes = new CNodeId[size];
            int[] costs = new int[size];

            int i = 0;
            for (CCostEntry entry : this.mCosts.values()) {
                // Every row's first node is the local node, so each row describes a link from this
                // node to entries[i].
                localNodes[i] = CNodeId.getLocal();
                nodes[i] = entry.getNode();
                costs[i] = entry.getAverage();

                LOG.debug(
                        "Send local link cost entry: average={} of {} by {} records",
                        costs[i], nodes[i], entry.getRecordCount()
                );

                // Reset after reading means each record covers only samples since the previous
                // call; a node with no new samples is sent with average 0.
                entry.reset();
                i++;
            }

            record = CRecordAddLinkCosts.create();
            CRecordAddLinkCosts.setNode1(record, localNodes);
            CRecordAddLinkCosts.setNode2(record, nodes);
            CRecordAddLinkCosts.setCosts(record, costs);
        }

        else {
            record = null;
        }

        return record;
    }

}
