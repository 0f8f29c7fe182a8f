/*
 * Keeps one cost entry per unordered node pair in a hash map and answers cost lookups for the
 * collector. Entries added as fixed keep their cost and are never pruned. Other entries are
 * overwritten by later additions and dropped by removeOldEntries once they pass the timeout.
 */
package de.renmevio.nyssr.impl.network.link.cost.collector;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class CCostList
{
    private static final ILogger LOG = CLoggerFactory.getLogger("network.costs");

    //------------------------------------------------------------------------------------------------------------------
    
    private final Map<CLinkKey, CCostEntry> mCosts = new HashMap<>();
    
    //------------------------------------------------------------------------------------------------------------------
    
    void addCosts(
            @NotNull
                    CNodeId aNode1,
            @NotNull
                    CNodeId aNode2,
            int aCosts,
            boolean aFix)
    {
        final CLinkKey key = new CLinkKey(aNode1, aNode2);
        CCostEntry entry = mCosts.get(key);
        String action;
        if (entry == null)
        {
            entry = new CCostEntry(key, aCosts, aFix);
            mCosts.put(key, entry);
            action = "Add";
        }
        else
        {
            // A fixed entry keeps its cost, but the call is still logged as an update.
            if (entry.isFix() == false)
            {
                entry.setCosts(aCosts);
            }
            action = "Update";
        }
        LOG.debug("{} fixed costs: {} -- {} -- {}", action, key.getNode1(), aCosts, key.getNode2());
    }
    
    int getCosts(
            @NotNull
                    CNodeId aNode1,
            @NotNull
                    CNodeId aNode2)
    {
        final CLinkKey key = new CLinkKey(aNode1, aNode2);
        return getCosts(key);
    }
    
    int getCosts(
            @NotNull
                    CLinkKey aKey)
    {
        final CCostEntry entry = mCosts.get(aKey);
        // An unknown link costs 1, the same default the preference loader uses.
        return entry == null ? 1 : entry.getCosts();
    }
    
    Collection<CCostEntry> costs()
    {
        // Returns the map's live values view, not a copy, so its size and content follow later
        // adds and prunes.
        return mCosts.values();
    }
    
    void removeOldEntries(
            long aTimeoutInSeconds)
    {
        // Removes in place through the values view; the timeout is in seconds and each entry
        // converts it to milliseconds.
        mCosts.values().removeIf(e -> e.canBeRemoved(aTimeoutInSeconds));
    }

}
