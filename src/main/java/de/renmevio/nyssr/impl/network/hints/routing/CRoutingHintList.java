/*
 * Keeps routing hints in a concurrent map from the address of an unknown node to its bridge entry,
 * so the expiry sweep can remove entries while other calls add or read.
 */
package de.renmevio.nyssr.impl.network.hints.routing;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CRoutingHint;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

class CRoutingHintList
{
    private static final ILogger LOG = CLoggerFactory.getLogger("network.routing.hint");
    private final Map<CNodeAddress, CRoutingHintEntry> mHints = new ConcurrentHashMap<>();

    void add(@NotNull CRoutingHint aRoutingHint)
    {
        CRoutingHintEntry entry = new CRoutingHintEntry(aRoutingHint.getIdOfBridgeNode());
        // A second hint for the same address replaces the old entry, which also restarts its age.
        mHints.put(aRoutingHint.getAddressOfUnknownNode(), entry);
        LOG.debug("RoutingHints: add {}, now {} entries", aRoutingHint, mHints.size());
    }

    void remove(@NotNull CNodeAddress aAddressOfUnknownNode)
    {
        mHints.remove(aAddressOfUnknownNode);
    }

    CNodeId getBridgeNode(@NotNull CNodeAddress aAddressOfUnknownNode)
    {
        CRoutingHintEntry entry = mHints.get(aAddressOfUnknownNode);

        if (entry != null)
        {
            // Refreshing the time on lookup means a hint that keeps being used stays in the list;
            // expiry counts only the idle time since the last add or lookup.
            entry.updateTime();
            return entry.getBridge();
        }

        return null;
    }

    public void checkExpiration()
    {
        long now = System.currentTimeMillis();

        // remove all timed out entries
        mHints.values().removeIf(entry -> entry.isExpired(now));
    }
}
