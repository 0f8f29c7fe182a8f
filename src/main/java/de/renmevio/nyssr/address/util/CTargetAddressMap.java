/*
 * Maps target addresses to values of any type under a name used in debug logging, and can drop all
 * entries of a node, or of a namespace on a node, in one call. Most accessors lock on the map
 * object on top of the concurrent map's own guarding. isEmpty and size read the map without that
 * lock.
 */
package de.renmevio.nyssr.address.util;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CTargetAddressMap<T> {
    private final static ILogger LOG = CLoggerFactory.getLogger(CTargetAddressList.class);

    private final Map<CTargetAddress, T> mMap = new ConcurrentHashMap<>();
    private final String mName;
    /**
     * Counter shared by all instances; unnamed maps get its next value as their name.
     */
    private static int mNumber = 0;

    public CTargetAddressMap() {
        mName = Integer.toString(++mNumber);
    }

    public CTargetAddressMap(String aName) {
        mName = aName;
    }

    public boolean containsKey(CTargetAddress aAddress) {
        synchronized (mMap) {
            return mMap.containsKey(aAddress);
        }
    }

    public T get(CTargetAddress aAddress) {
        synchronized (mMap) {
            return mMap.get(aAddress);
        }
    }

    public boolean isEmpty() {
        return mMap.isEmpty();
    }

    public Collection<CTargetAddress> keySet() {
        synchronized (mMap) {
            // Returns a copy of the keys taken under the lock, so later changes to the map do not
            // show in it.
            return new ArrayList<>(mMap.keySet());
        }
    }

    public T put(CTargetAddress aAddress, T aValue) {
        synchronized (mMap) {
            // ConcurrentHashMap rejects null keys and values with a NullPointerException; the call
            // returns the previous value, or null if there was none.
            return mMap.put(aAddress, aValue);
        }
    }

    public T remove(CTargetAddress aAddress) {
        LOG.debug("Remove address {} from TargetAddressMap {}", aAddress, mName);
        synchronized (mMap) {
            return mMap.remove(aAddress);
        }
    }

    public boolean removeNamespace(IId aNID, CNodeId aNodeId) {
        LOG.debug("Remove local Namespace {} from TargetAddressMap {}.", aNID, mName);
        synchronized (mMap) {
            // Returns true if at least one entry had both the given NID and the given node id.
            return mMap.entrySet().removeIf(e -> e.getKey().getNID().equals(aNID) && e.getKey().getNodeId().equals(aNodeId));
        }
    }

    public boolean removeNode(CNodeId aNodeId) {
        LOG.debug("Remove node {} from TargetAddressMap {}", aNodeId, mName);
        synchronized (mMap) {
            return mMap.entrySet().removeIf(e -> e.getKey().getNodeId().equals(aNodeId));
        }
    }

    public int size() {
        return mMap.size();
    }
}
