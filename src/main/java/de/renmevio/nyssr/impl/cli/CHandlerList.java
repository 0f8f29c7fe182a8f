/*
 * Keeps the command table as a concurrent map from command text to its entry, so a command has at
 * most one owner at a time. Adding replaces an existing entry, and removal checks ownership.
 */
package de.renmevio.nyssr.impl.cli;

import de.renmevio.nyssr.address.CTargetAddress;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

class CHandlerList {
    private final Map<String, CCommandEntry> mHandlers = new ConcurrentHashMap<>();

    void addHandler(@NotNull String aCommand, @NotNull String aHelp, @NotNull CTargetAddress aHandler) {
        mHandlers.put(aCommand, new CCommandEntry(aCommand, aHelp, aHandler));
    }

    void removeHandler(@NotNull CTargetAddress aHandler) {
        // Removes every entry whose handler address equals the given one, whatever its command.
        mHandlers.values().removeIf(h -> h.getAddress().equals(aHandler));
    }

    void removeHandler(@NotNull String aCommand, @NotNull CTargetAddress aHandler) {
        final CCommandEntry entry = mHandlers.get(aCommand);
        if (entry != null  &&  entry.getAddress().equals(aHandler)) {
            // Returning null drops the mapping, but only while it still holds the entry checked
            // above, so a replacement added meanwhile stays.
            mHandlers.computeIfPresent(aCommand, (k, v) -> v == entry ? null : v);
        }
    }

    CCommandEntry get(@NotNull String aCommand) {
        return mHandlers.get(aCommand);
    }

    Iterator<CCommandEntry> iterator() {
        // The TreeSet copy is sorted by command and does not see later map changes.
        final TreeSet<CCommandEntry> tree = new TreeSet<>(mHandlers.values());
        return  tree.iterator();
    }

    int size() {
        return mHandlers.size();
    }
}
