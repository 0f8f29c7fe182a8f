/*
 * Keeps the list of weighted links between node addresses that the shortest-path calculation runs
 * on, and derives neighbor lists, node lists and outgoing update records from it. Links have no
 * direction: lookups, removal and neighbor search match the two endpoints in either order. Methods
 * that change the list write a debug dump and notify an optional listener when something actually
 * changed. updateLinks merges a batch with notification held back per link and fires once at the
 * end. The copy constructor snapshots another list under that list's lock, and
 * removeUnreachableLinks prunes links using the settled flags of a node list produced by a
 * finished run.
 */
package de.renmevio.nyssr.impl.network.router;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.network.router.CDijkstraLink;
import de.renmevio.nyssr.network.router.records.CRecordNetworkNotifyUpdateNodeLinkList;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.util.CUtilString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

//-------------------------------------------------------------------------------------------------------------

/**
 * Liste der Nachbarn Einträge
 */
final class CDijkstraLinkList {
    private static final ILogger LOG       = CLoggerFactory.getLogger(CDijkstraLinkList.class);
    private static final int     MAX_PER_LINE = 5;
    //------------------------------------------------------------------------------------------------------
    private final        List<CDijkstraLink> mLinks;
    /**
     * Handed to every node list built by getNodes, where it is always counted as reachable.
     */
    private final        CNodeAddress        mLocalNodeId;
    //------------------------------------------------------------------------------------------------------
    private              IDijkstraLinkListListener mListener = null;
    //------------------------------------------------------------------------------------------------------

    CDijkstraLinkList(final CNodeAddress aLocalNodeId) {
        mLocalNodeId = aLocalNodeId;
        // Starts empty; the graph only grows through addLink or updateLinks.
        mLinks = new ArrayList<>();
    }

    //--------------------------------------------------------------------------

    CDijkstraLinkList(@NotNull final CNodeAddress aLocalNodeId, @NotNull final CDijkstraLinkList aLinks) {
        mLocalNodeId = aLocalNodeId;
        // Locks the source list, whose mutators are synchronized, so the copy never sees a
        // half-finished change. Only the list is copied: the link objects are shared, so a cost
        // updated on the source's link is also visible through the copy.
        synchronized (aLinks) {
            mLinks = new ArrayList<>(aLinks.mLinks);
        }
    }

    //-----------------------------------------------------------------------------------------

    /**
     * Filtere Links nach Segmenten.
     *
     * @param aList Liste ungefiltert
     */
    public static void filterSameSegment(@NotNull final List<CDijkstraLink> aList) {
        // Works in place on the caller's list. A link is removed as soon as either endpoint's
        // segment id is not local, so only links lying entirely in local segments remain.
        final Iterator<CDijkstraLink> iterator = aList.iterator();
        while (iterator.hasNext()) {
            CDijkstraLink link = iterator.next();
            final CSegmentId seg1 = link.getNode1().getSegmentId();
            final CSegmentId seg2 = link.getNode2().getSegmentId();
            if (!seg1.isLocal() || !seg2.isLocal()) {
                iterator.remove();
            }
        }
    }

    //-------------------------------------------------------------------------------------------------------------

    /**
     * Filtere direkte Verbindungen aus der Liste
     *
     * @param aList Liste ungefiltert
     */
    public static void filterDirectLinks(@NotNull final List<CDijkstraLink> aList) {
        // Works in place. A link is removed only when neither endpoint's node id is local, so
        // every link touching a local node id on at least one side is kept.
        final Iterator<CDijkstraLink> iterator = aList.iterator();
        while (iterator.hasNext()) {
            CDijkstraLink link = iterator.next();
            final CNodeId nodeId1 = link.getNode1().getNodeId();
            final CNodeId nodeId2 = link.getNode2().getNodeId();
            if (!nodeId1.isLocal() && !nodeId2.isLocal()) {
                iterator.remove();
            }
        }
    }

    //--------------------------------------------------------------------------

    /**
     * Erzeuge ein Set mit allen NodeIds der Liste.
     *
     * @param aLinks Liste der Links
     * @return Set mit allen Ids der Liste
     */
    @NotNull
    public static Set<CNodeAddress> createSetOfNodeIds(@NotNull final List<CDijkstraLink> aLinks) {
        // The HashSet drops duplicates: links A-B and B-C give the three addresses A, B and C. Its
        // iteration order is unspecified, and that order becomes the index order in
        // fillRecordWithLinks.
        final Set<CNodeAddress> setOfNodeIds = new HashSet<>();
        for (CDijkstraLink link : aLinks) {
            final CNodeAddress node1 = link.getNode1();
            final CNodeAddress node2 = link.getNode2();
            setOfNodeIds.add(node1);
            setOfNodeIds.add(node2);
        }
        return setOfNodeIds;
    }

    //--------------------------------------------------------------------------

    /**
     * Füge einen neuen Link hinzu oder aktualisiere einen vorhandenen.
     *
     * @param aLink Link
     * @return true: Link wurde hinzugefügt oder geändert
     */
    synchronized boolean addLink(final CDijkstraLink aLink) {
        // Public entry point, which always asks for the link-list listener to be notified.
        return addLink(aLink, true);
    }

    private synchronized boolean addLink(@NotNull final CDijkstraLink aLink, final boolean aDoNotify) {
        boolean updated = false;
        // Link hinzufuegen.
        final CNodeAddress nodeId1 = aLink.getNode1();
        final CNodeAddress nodeId2 = aLink.getNode2();
        // Because find ignores endpoint order, adding B-A when A-B already exists updates the
        // existing link instead of creating a duplicate.
        CDijkstraLink old = find(nodeId1, nodeId2);
        if (old == null) {
            // ArrayList.add always returns true, so a new link always counts as a change.
            updated = mLinks.add(aLink);
            LOG.trace("Link added: {}", aLink);
        } else {
            // An existing link counts as changed only when its own update reports a difference;
            // otherwise nothing is logged or notified.
            if (old.update(aLink)) {
                updated = true;
                LOG.trace("Link updated: {}", aLink);
            }
        }
        if(updated) {
            // aDoNotify only controls the dump and the link-list callback. The node-added
            // callbacks below fire on every change, even in batch mode and even when both nodes
            // were already known.
            if (aDoNotify) {
                notifyListener();
            }
            if (mListener != null) {
                mListener.notifyNodeAdded(nodeId1);
                mListener.notifyNodeAdded(nodeId2);
            }
        }
        return updated;
    }

    //--------------------------------------------------------------------------

    /**
     * Ausgabe der Verbindungsliste.
     */
    synchronized void dump() {
        // The string is built only when debug logging is on, so a dump costs nothing otherwise.
        if (LOG.isDebugEnabled()) {
            final StringBuilder sb = new StringBuilder();
            sb.append(CUtilString.LINE_CRLF);
            sb.append("My NodeLinks are: \n");
            for (final CDijkstraLink link : mLinks) {
                sb.append("    ");
                sb.append(link);
                sb.append("\n");
            }
            sb.append(CUtilString.LINE_CRLF);
            LOG.debug(sb.toString());
        }
    }

    /**
     * Establish the NodeLinkList to the data part of a record.
     *
     * @param aRecord MessageRecord
     * @throws CException Should not fail when values are in the correct range.
     */
    void fillRecordWithLinks(@NotNull final CRecord aRecord, final boolean aOnlySameSegment, final boolean aOnlyDirectLinks) throws CException {
        final List<CDijkstraLink> links;
        synchronized (this) {
            // Snapshot under the lock, then filtering and encoding outside it, so the filters
            // never touch the live list.
            links = new ArrayList<>(mLinks);
        }
        if (aOnlySameSegment) {
            filterSameSegment(links);
        }
        if (aOnlyDirectLinks) {
            filterDirectLinks(links);
        }
        // Parallel arrays, one entry per link. Example: links [A-B, B-C] with the node array
        // ordered [B, A, C] give index1 = [1, 0] and index2 = [0, 2]. getIndex cannot return -1
        // here, because every endpoint was put into the set.
        Set<CNodeAddress> setOfNodeIds = createSetOfNodeIds(links);
        CNodeAddress[] nodes = new CNodeAddress[setOfNodeIds.size()];
        nodes = setOfNodeIds.toArray(nodes);
        int linkCount = links.size();
        int[] index1 = new int[linkCount];
        int[] index2 = new int[linkCount];
        long[] timestamps = new long[linkCount];
        int[] costs = new int[linkCount];
        int i = 0;
        for (final CDijkstraLink link : links) {
            final CNodeAddress node1 = link.getNode1();
            index1[i] = getIndex(nodes, node1);
            final CNodeAddress node2 = link.getNode2();
            index2[i] = getIndex(nodes, node2);
            timestamps[i] = link.getTimestamp();
            costs[i] = link.getCosts();
            i++;
        }
        CRecordNetworkNotifyUpdateNodeLinkList.setNodeIds(aRecord, nodes);
        CRecordNetworkNotifyUpdateNodeLinkList.setNodeIndex1(aRecord, index1);
        CRecordNetworkNotifyUpdateNodeLinkList.setNodeIndex2(aRecord, index2);
        CRecordNetworkNotifyUpdateNodeLinkList.setTimestamps(aRecord, timestamps);
        CRecordNetworkNotifyUpdateNodeLinkList.setCosts(aRecord, costs);
    }

    //--------------------------------------------------------------------------

    /**
     * Liefere alle Links, die den Knoten enthalten.
     *
     * @param aNodeId NodeId
     * @return Liste der Links
     */
    @NotNull
    synchronized List<CDijkstraLink> find(final CNodeAddress aNodeId) {
        // Returns a new list holding every link that has the node at either end; the list is empty
        // when the node has no links.
        final List<CDijkstraLink> result = new ArrayList<>();
        for (final CDijkstraLink link : mLinks) {
            final CNodeAddress nodeId1 = link.getNode1();
            final CNodeAddress nodeId2 = link.getNode2();
            if (nodeId1.equals(aNodeId) || nodeId2.equals(aNodeId)) {
                result.add(link);
            }
        }
        return result;
    }

    /**
     * Suche einen Link.
     * The order of Nodes and Neighbour is not important.
     *
     * @param aNodeId1 NodeId 1
     * @param aNodeId2 NodeId 2
     * @return Link
     */
    @Nullable
    synchronized CDijkstraLink find(@NotNull final CNodeAddress aNodeId1, @NotNull final CNodeAddress aNodeId2) {
        // Returns the first link matching in either endpoint order, or null.
        for (final CDijkstraLink link : mLinks) {
            final CNodeAddress nodeId1 = link.getNode1();
            final CNodeAddress nodeId2 = link.getNode2();
            if (nodeId1.equals(aNodeId1) && nodeId2.equals(aNodeId2)) {
                return link;
            }
            if (nodeId2.equals(aNodeId1) && nodeId1.equals(aNodeId2)) {
                return link;
            }
        }
        return null;
    }

    /**
     * Liefere die Kosten der Verbindung.
     *
     * @param aNodeId1 NodeId 1
     * @param aNodeId2 NodeId 2
     * @return Kosten
     */
    synchronized int getCosts(final CNodeAddress aNodeId1, final CNodeAddress aNodeId2) {
        final CDijkstraLink link = find(aNodeId1, aNodeId2);
        if (link != null) {
            return link.getCosts();
        }
        // -1 marks a missing link, so callers must check for it before treating the value as a
        // cost.
        return -1;
    }

    /**
     * Bestimme Index der NodeId.
     *
     * @param aNodeIdArray NodeId Array
     * @param aSearch      NodeId, nach der gesucht wird
     * @return Index oder -1
     */
    @Contract(pure = true)
    private int getIndex(final CNodeAddress[] aNodeIdArray, final CNodeAddress aSearch) {
        // Linear scan that compares with equals. Because it runs twice per link,
        // fillRecordWithLinks takes time proportional to links times nodes.
        for (int i = 0; i < aNodeIdArray.length; i++) {
            if (aNodeIdArray[i].equals(aSearch)) {
                return i;
            }
        }
        return -1;
    }

    //----------------------------------------------------------------------------------------------------

    /**
     * Liefere alle Nachbarn eines Knotens.
     * Die Reihenfolge der Anweisung ist beliebig.
     *
     * @param aNodeId Knoten
     * @return nachbar Knoten
     */
    @NotNull
    synchronized Collection<CDijkstraNeighbor> getNeighbors(final CNodeAddress aNodeId) {
        // Each neighbor carries the cost of its single link. A link's far end is the other
        // endpoint, whichever side the node is on.
        final Collection<CDijkstraNeighbor> result = new ArrayList<>();
        for (final CDijkstraLink link : mLinks) {
            final CNodeAddress nodeId1 = link.getNode1();
            final CNodeAddress nodeId2 = link.getNode2();
            if (nodeId1.equals(aNodeId)) {
                result.add(new CDijkstraNeighbor(nodeId2, link.getCosts()));
            } else if (nodeId2.equals(aNodeId)) {
                result.add(new CDijkstraNeighbor(nodeId1, link.getCosts()));
            }
        }
        return result;
    }

    //--------------------------------------------------------------------------

    @NotNull
    public synchronized CDijkstraNodeList getNodes() {
        // Builds a fresh node list on every call. Duplicate endpoints are ignored by
        // CDijkstraNodeList.add. New nodes start with infinite cost and no flags, which is why a
        // run must fetch new nodes before starting.
        final CDijkstraNodeList result = new CDijkstraNodeList(mLocalNodeId);
        for (final CDijkstraLink link : mLinks) {
            result.add(link.getNode1());
            result.add(link.getNode2());
        }
        return result;
    }

    /**
     * @return true: Liste ist leer
     */
    boolean isEmpty() {
        return mLinks.isEmpty();
    }

    /**
     * Runs while the calling synchronized method still holds this list's lock, so the listener
     * executes under that lock.
     */
    private void notifyListener() {
        dump();
        if (mListener != null) {
            mListener.notifyLinkListUpdated();
        }
    }

    //--------------------------------------------------------------------------

    /**
     * Entferne einen Link.
     * The order of Nodes and Neighbour is not important.
     *
     * @param aNodeId1 NodeId 1
     * @param aNodeId2 NodeId 2
     * @return true: Link wurde entfernt / war vorhanden
     */
    synchronized boolean removeLink(@NotNull final CNodeAddress aNodeId1, @NotNull final CNodeAddress aNodeId2) {
        boolean result = false;
        // Matches either endpoint order. Returns false with no notification when no link exists.
        final CDijkstraLink link = find(aNodeId1, aNodeId2);
        if (link != null) {
            mLinks.remove(link);
            LOG.debug("Router: Remove Link {}", link);
            notifyListener();
            result = true;
        }
        return result;
    }

    /**
     * Entferne alle Eintrage des Knotens.
     *
     * @param aNodeId Knoten
     * @return true: Mindestens ein Link wurde entfernt
     */
    synchronized boolean removeNodeId(final CNodeAddress aNodeId) {
        boolean result = false;
        // Removes every link that has the node at either end, but notifies only once after the
        // loop, however many links went.
        Iterator<CDijkstraLink> it = mLinks.iterator();
        while (it.hasNext()) {
            final CDijkstraLink link = it.next();
            CNodeAddress nodeId = link.getNode1();
            if (nodeId.equals(aNodeId)) {
                it.remove();
                result = true;
            } else {
                nodeId = link.getNode2();
                if (nodeId.equals(aNodeId)) {
                    it.remove();
                    result = true;
                }
            }
        }
        if (result) {
            notifyListener();
        }
        return result;
    }

    //--------------------------------------------------------------------------

    /**
     * Entferne alle Links, deren Knoten nicht erreichbar sind.
     *
     * @param mNodes Knotenliste nach Berechnung der Wege
     */
    synchronized void removeUnreachableLinks(final CDijkstraNodeList mNodes) {
        // A link survives only when both endpoints are present in the given list and settled.
        // After a run from the local node, settled means reached. Example: with links L-A and B-C
        // and L local, B and C are never reached, so B-C is removed while L-A stays. The dump is
        // written only if something was removed, and the listener is not notified.
        boolean updated = false;
        final Iterator<CDijkstraLink> it = mLinks.iterator();
        while(it.hasNext()) {
            boolean remove = false;
            final CDijkstraLink link = it.next();
            CNodeAddress nodeId1 = link.getNode1();
            final CDijkstraNode node1 = mNodes.get(nodeId1);
            if(node1 == null) {
                remove = true;
            } else {
                if(!node1.isSettled()) {
                    remove = true;
                } else {
                    CNodeAddress nodeId2 = link.getNode2();
                    final CDijkstraNode node2 = mNodes.get(nodeId2);
                    if(node2 == null) {
                        remove = true;
                    } else {
                        if (!node2.isSettled()) {
                            remove = true;
                        }
                    }
                }
            }
            if(remove) {
                LOG.debug("Remove link {}", link);
                it.remove();
                updated = true;
            }
        }
        if(updated) {
            dump();
        }
    }

    //--------------------------------------------------------------------------

    /**
     * Setze einen Listener.
     *
     * @param aListener Listener
     */
    void setListener(final IDijkstraLinkListListener aListener) {
        // Replaces any earlier listener; passing null stops all callbacks.
        mListener = aListener;
    }

    //--------------------------------------------------------------------------

    /**
     * Aendere nur die Kosten fuer einen existierenden Link.
     *
     * @param aNodeId1   NodeId 1
     * @param aNodeId2   NodeId 2
     * @param aCosts     Neue Kostenmetrik
     * @param aTimestamp Timestamp der Aenderung
     * @return true: Die Kosten wurden geaendert
     */
    boolean updateCosts(final CNodeAddress aNodeId1, final CNodeAddress aNodeId2, final int aCosts, final long aTimestamp) {
        boolean updated = false;
        // Changes only an existing link. It returns false when no link joins the two nodes, and
        // notifies only when the link reports that its costs changed.
        final CDijkstraLink link = find(aNodeId1, aNodeId2);
        if(link != null) {
            updated = link.updateCosts(aCosts, aTimestamp);
            if(updated) {
                notifyListener();
            }
        }
        return updated;
    }


    /**
     * Update der NodeLinkList mit einer anderen NodeLinkList.
     *
     * @param aLinks Neue Liste mit aktualisierten Eintraegen.
     */
    boolean updateLinks(@NotNull final Collection<CDijkstraLink> aLinks) {
        boolean result = false;
        for (final CDijkstraLink link : aLinks) {
            // Passing false defers the link-list notification, so a batch of any size fires it at
            // most once. Node-added callbacks still fire for each changed link.
            final boolean updated = addLink(link, false);
            if (updated) {
                result = true;
            }
        }
        if(result) {
            notifyListener();
        }
        return result;
    }
}
