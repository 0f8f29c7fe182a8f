/*
 * Maps application IDs to their factory entries. This is the store that the collector's handlers
 * and its launch and list targets read and change. An entry is created with the first factory for
 * an ID and is kept afterwards, even when all its factories are removed. A lookup for that ID then
 * returns an entry whose next factory is null.
 */
package de.renmevio.nyssr.impl.app.factory.collector;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.record.CRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CApplicationFactoryList {
    private Map<UUID, CApplicationFactoryEntry> mMap = new HashMap<>();

    /**
     * For an ID that is already known, the application entry passed in is ignored. The name, texts
     * and permissions from the first registration stay in place.
     */
    boolean add(@NotNull CApplicationEntry aApplicationEntry, @NotNull CTargetAddress aFactoryAddress) {
        UUID applicationId = aApplicationEntry.getApplicationId();
        CApplicationFactoryEntry entry = mMap.get(applicationId);
        if (entry == null) {
            entry = new CApplicationFactoryEntry(aApplicationEntry);
            mMap.put(applicationId, entry);
        }
        return entry.addFactory(aFactoryAddress);
    }

    boolean removeFactory(@NotNull UUID aApplicationId, @NotNull CTargetAddress aFactoryAddress) {
        CApplicationFactoryEntry entry = mMap.get (aApplicationId);
        if (entry != null) {
            return entry.removeFactory(aFactoryAddress);
        } else {
            return false;
        }
    }

    @Nullable
    CTargetAddress getNextFactoryAddress(@NotNull UUID aApplicationId) {
        CApplicationFactoryEntry entry = mMap.get (aApplicationId);
        if (entry != null) {
            return entry.getNextFactory();
        } else {
            return null;
        }
    }

    CRecord[] getApplicationListForPermission(String[] aPermissions, @NotNull String aPlatform) throws CException {
        // Filtering by permissions and platform is left to CAppCollectorUtils.fill over all
        // entries, and the matching records are copied into an array.
        List<CRecord> list = CAppCollectorUtils.fill(mMap.values(), aPermissions, aPlatform);
        return list.toArray(new CRecord[0]);
    }

    public CApplicationFactoryEntry getFactoryEntry(@Nullable UUID aApplicationId) {
        return aApplicationId == null ? null : mMap.get(aApplicationId);
    }

    public boolean notifyRemoteNodeRemoved(@NotNull CNodeAddress aNodeAddress) {
        boolean changes = false;
        for (CApplicationFactoryEntry factory: mMap.values()) {
            // Uses |= rather than ||, so every entry is still pruned after one of them reports a
            // change.
            changes |= factory.removeNode(aNodeAddress);
        }
        return changes;
    }

    public boolean notifyTargetRemoved(CTargetAddress aAddress) {
        boolean changes = false;
        for (CApplicationFactoryEntry factory: mMap.values()) {
            changes |= factory.removeFactory(aAddress);
        }
        return changes;
    }
}
