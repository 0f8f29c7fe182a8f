/*
 * Groups every factory target address that can launch one application, and picks one of them at
 * random for each launch. Every method that touches the address set synchronizes on the set
 * itself, so adds, removals and picks from different threads do not interleave. The application
 * entry is fixed at construction. Equality and hashing follow the application entry's ID, and
 * ordering follows its name.
 */
package de.renmevio.nyssr.impl.app.factory.collector;

import de.renmevio.nyssr.address.CNamespaceAddress;
import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.util.CUtilRandom;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CApplicationFactoryEntry implements Comparable<CApplicationFactoryEntry> {
    private final Set<CTargetAddress> mFactoryAddresses = new HashSet<>();
    @NotNull
    private final CApplicationEntry mApplication;

    CApplicationFactoryEntry(@NotNull CApplicationEntry aApplication) {
        mApplication = aApplication;
    }

    @NotNull
    CApplicationEntry getApplication() {
        return mApplication;
    }

    /**
     * Returns null when no factory is left, and makes no random draw when there is exactly one.
     * Otherwise it draws an index in 0..size-1 and walks the set to it. For example, with 3
     * addresses and index 2, the third address in iteration order is returned.
     */
    @Nullable
    CTargetAddress getNextFactory() {
        synchronized (mFactoryAddresses) {
            int size = mFactoryAddresses.size();
            if ( size > 0) {
                int index = 0;
                if (size > 1) {
                    Random random = CUtilRandom.getRandom();
                    index = random.nextInt(size);
                }
                // iterate to index
                int i = 0;
                // HashSet iteration order is unspecified, but the index is drawn uniformly, so
                // each address is equally likely.
                for (CTargetAddress a : mFactoryAddresses) {
                    if (i == index) {
                        return a;
                    }
                    i += 1;
                }
            }
            return null;
        }
    }

    boolean addFactory(@NotNull CTargetAddress aAddress) {
        synchronized (mFactoryAddresses) {
            return mFactoryAddresses.add(aAddress);
        }
    }

    boolean removeFactory(@NotNull CTargetAddress aAddress) {
        synchronized (mFactoryAddresses) {
            return mFactoryAddresses.remove(aAddress);
        }
    }

    /**
     * Drops every address in the given namespace. Unlike the other removals, it does not report
     * whether anything changed.
     */
    void removeNamespace(@NotNull CNamespaceAddress aAddress) {
        synchronized (mFactoryAddresses) {
            mFactoryAddresses.removeIf(address -> address.getNamespaceAddress().equals(aAddress));
        }
    }

    boolean removeNode(@NotNull CNodeAddress aAddress) {
        synchronized (mFactoryAddresses) {
            // True if at least one address on that node was removed.
            return mFactoryAddresses.removeIf(address -> address.getNodeAddress().equals(aAddress));
        }
    }

    @Override
    public boolean equals(Object aO) {
        if (this == aO) return true;
        if (aO == null || getClass() != aO.getClass()) return false;
        CApplicationFactoryEntry that = (CApplicationFactoryEntry) aO;
        return mApplication.equals(that.mApplication);
    }

    @Override
    public int hashCode() {
        return mApplication.hashCode();
    }

    @Override
    public int compareTo(@NotNull CApplicationFactoryEntry aOther) {
        return this.mApplication.getApplicationName().compareTo(aOther.getApplication().getApplicationName());
    }
}
