/*
 * Keeps the current cost per undirected link in a map keyed by CLinkKey, so A–B and B–A share one
 * entry. Callers add or refresh costs, read them with a default of 1 for unknown links, iterate
 * the live values for broadcasting, and prune entries whose timeout has passed.
 */
package de.renmevio.nyssr.impl.network.link.cost.collector;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class CCostList {

    private static final ILogger LOG = CLoggerFactory.getLogger("network.costs");
    private final Map<CLinkKey, CCostEntry> mCosts;

    CCostList() {
        mCosts = new HashMap<>();
    }

    void addCosts(@NotNull final CNodeId aNode1,
                  @NotNull final CNodeId aNode2,
                  final int aCosts,
                  final boolean aFix) {
        final CLinkKey key = new CLinkKey(aNode1, aNode2);

        final String action;
        CCostEntry entry = mCosts.get(key);

        // The fix flag is decided only when the entry is created; a later call with a different
        // aFix does not change it.
        if (entry == null) {
            entry = new CCostEntry(key, aCosts, aFix);
            mCosts.put(key, entry);
            action = "Add";
        } else {
            // For a fixed entry the new cost is dropped and the timestamp is not refreshed.
            if (!entry.isFix()) {
                entry.setCosts(aCosts);
            }
            action = "Update";
        }
        LOG.debug("{} fixed costs: {} -- {} -- {}", action, key.getNode1(), aCosts, key.getNode2());
    }

    int getCosts(@NotNull final CNodeId aNode1,
                 @NotNull final CNodeId aNode2) {
        final CLinkKey key = new CLinkKey(aNode1, aNode2);
        return getCosts(key);
    }

    int getCosts(@NotNull final CLinkKey aKey) {
        final CCostEntry entry = mCosts.get(aKey);
        return entry == null ? 1 : entry.getCosts();
    }

    /**
     * Returns the map's live view, so later adds and removals show through it.
     */
    Collection<CCostEntry> costs() {
        return mCosts.values();
    }

    void removeOldEntries(final int aTimeoutInSeconds) {
        // Removing through the values view also deletes the matching map entries.
        mCosts.values().removeIf(e -> e.canBeRemoved(aTimeoutInSeconds));
    }
}
