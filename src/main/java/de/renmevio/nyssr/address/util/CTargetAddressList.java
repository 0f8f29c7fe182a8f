/*
 * Keeps a named set of target addresses without duplicates and can remove, in one call, all
 * addresses of a node or of a namespace on a node. Storage is a copy-on-write set, so each add or
 * remove copies the backing array. Iterators, forEach and spliterator walk a snapshot taken when
 * they start. The getters return fresh collections rather than the set itself, and the name
 * appears only in debug log output.
 */
package de.renmevio.nyssr.address.util;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Spliterator;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public class CTargetAddressList implements Iterable<CTargetAddress> {
    private final static ILogger LOG = CLoggerFactory.getLogger(CTargetAddressList.class);

    /**
     * Duplicates are judged by CTargetAddress.equals; adding one returns false and leaves the set
     * unchanged.
     */
    private final Set<CTargetAddress> mList = new CopyOnWriteArraySet<>();
    private final String mName;
    /**
     * Counter shared by all instances; the no-argument constructor uses its next value as the
     * name, so the first unnamed list is called 1.
     */
    private static int mNumber = 0;

    public CTargetAddressList() {
        mName = Integer.toString(++mNumber);
    }

    public CTargetAddressList(String aName) {
        mName = aName;
    }

    public boolean add(CTargetAddress aAddress) {
        return mList.add(aAddress);
    }

    public void clear() {
        mList.clear();
    }

    public boolean contains(CTargetAddress aAddress) {
        return mList.contains(aAddress);
    }

    @Override
    public void forEach(Consumer<? super CTargetAddress> aAction) {
        mList.forEach(aAction);
    }

    /**
     * Returns a new array on each call; an empty set gives a zero-length array, never null.
     */
    public CTargetAddress[] getArray() {
        if (mList.isEmpty()) {
            return new CTargetAddress[0];
        }

        CTargetAddress[] arr = new CTargetAddress[mList.size()];
        arr = mList.toArray(arr);

        return arr;
    }

    public Collection<CTargetAddress> getList() {
        return new ArrayList<>(mList);
    }

    @NotNull
    public Collection<CNodeAddress> getNodeList() {
        // Collecting into a HashSet collapses addresses that share a node address, so three
        // addresses on two nodes give two entries.
        final Set<CNodeAddress> set = new HashSet<>();
        mList.forEach(aAddress -> set.add(aAddress.getNodeAddress()));

        return set;
    }

    public boolean isEmpty() {
        return mList.isEmpty();
    }

    @Override
    @NotNull
    public Iterator<CTargetAddress> iterator() {
        return mList.iterator();
    }

    public boolean remove(CTargetAddress aAddress) {
        // Only an actual removal is logged; removing an absent address returns false without a log
        // entry.
        final boolean removed = mList.remove(aAddress);

        if (removed) {
            LOG.debug("Address removed: {}", aAddress.toString());
        }

        return removed;
    }

    public boolean removeAll(Collection<CTargetAddress> aCollection) {
        return mList.removeAll(aCollection);
    }

    /**
     * An address is removed only when both its NID and its node address equal the arguments. The
     * removed addresses are returned so the caller can act on them.
     */
    public Collection<CTargetAddress> removeNamespace(IId aNID, CNodeAddress aNode) {
        LOG.debug("Remove local Namespace {} from TargetAddressList {}.", aNID, mName);

        List<CTargetAddress> toRemove = new ArrayList<>();

        CNodeAddress node;
        IId nid;

        for (CTargetAddress address : mList) {

            node = address.getNodeAddress();
            nid = address.getNID();

            if (nid.equals(aNID) && (node.equals(aNode))) {
                toRemove.add(address);
            }
        }

        // Matches are collected first and removed afterwards, and each single remove copies the
        // backing array once.
        toRemove.forEach(mList::remove);
        return toRemove;
    }

    public Collection<CTargetAddress> removeNode(CNodeAddress aNode) {
        LOG.debug("Remove node {} from TargetAddressList {}", aNode, mName);

        final List<CTargetAddress> toRemove = new ArrayList<>();

        for (CTargetAddress a : mList) {
            if (aNode.equals(a.getNodeAddress())) {
                LOG.debug("Remove {} from TargetAddressList {}", a, mName);
                toRemove.add(a);
            }
        }

        toRemove.forEach(mList::remove);
        return toRemove;
    }

    public int size() {
        return mList.size();
    }

    @Override
    public Spliterator<CTargetAddress> spliterator() {
        return mList.spliterator();
    }
}
