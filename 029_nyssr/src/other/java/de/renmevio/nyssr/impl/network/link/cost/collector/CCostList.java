/*
 * Keeps the latest cost per connection id and turns the whole table into a broadcast record.
 * Callers can add or update costs, read them with a default, and drop stale entries. A fixed entry
 * keeps its first cost, while other entries take each new report. The collector feeds reports in,
 * and on each timer tick it broadcasts the table and then prunes it.
 */
package de.renmevio.nyssr.impl.network.link.cost.collector;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.network.link.cost.collector.records.CRecordBroadcastLinkCosts;
import de.renmevio.nyssr.record.CRecord;

import java.time.ZonedDateTime;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

class CCostList {
    private static final ILogger LOG = CLoggerFactory.getLogger("network.costs");

    private final Map<UUID, CCostEntry> mCosts = new HashMap<>();

    /**
     * The first report for an id creates the entry with the given fixed flag. Later reports
     * overwrite the cost and refresh the time only for entries that are not fixed, so a fixed
     * entry keeps its first cost and its creation time and ages out after the removal timeout.
     */
    void addCosts(@NotNull UUID aConnectionId, int aCosts, boolean aFix) {
        CCostEntry entry = mCosts.get(aConnectionId);
        String action;
        if (entry == null) {
            entry = new CCostEntry(aCosts, aFix);
            mCosts.put(aConnectionId, entry);
            action = "Add";
        } else {
            if (!entry.isFix()) {
                entry.setCosts(aCosts);
            }
            action = "Update";
        }
        LOG.debug("{} fixed costs: {} {}", new Object[]{action, aConnectionId, aCosts});
    }

    int getCosts(@NotNull UUID aConnectionId) {
        CCostEntry entry = mCosts.get(aConnectionId);
        // Unknown connections count as cost 1.
        return entry == null ? 1 : entry.getCosts();
    }

    Collection<CCostEntry> costs() {
        return mCosts.values();
    }

    void removeOldEntries(int aTimeoutInSeconds) {
        // Removing through the values view deletes the map entries themselves.
        mCosts.values().removeIf(e -> e.canBeRemoved(aTimeoutInSeconds));
    }

    CRecord createBroadcastRecord() throws CException {
        int size = mCosts.size();
        UUID[] connectionIds = new UUID[size];
        int[] costs = new int[size];
        ZonedDateTime[] timestamps = new ZonedDateTime[size];

        // One pass fills all three arrays at the same index, so connectionIds[i], costs[i] and
        // timestamps[i] describe the same connection; with an empty map all three arrays are
        // empty.
        int i = 0;
        for (Map.Entry<UUID, CCostEntry> entry : mCosts.entrySet()) {
            connectionIds[i] = entry.getKey();
            costs[i] = entry.getValue().getCosts();
            timestamps[i] = entry.getValue().getCostMeasureTime();
            ++i;
        }
        CRecord record = CRecordBroadcastLinkCosts.create();
        CRecordBroadcastLinkCosts.setConnectionIds(record, connectionIds);
        CRecordBroadcastLinkCosts.setCosts(record, costs);
        CRecordBroadcastLinkCosts.setTime(record, timestamps);

        return record;
    }

    int size() {
        return mCosts.size();
    }

    public void dump(@NotNull StringBuilder aSb) {
        // Writes one line per connection as "id -- cost"; fixed flag and time are left out.
        for (Map.Entry<UUID, CCostEntry> entry : mCosts.entrySet()) {
            aSb.append(String.format("%s -- %d\n",
                    entry.getKey(),
                    entry.getValue().getCosts()
            ));

        }
    }
}
