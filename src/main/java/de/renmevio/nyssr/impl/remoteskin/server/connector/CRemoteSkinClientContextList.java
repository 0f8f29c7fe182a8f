/*
 * Stores the connector's context entries in a map keyed by each entry's id.
 */
package de.renmevio.nyssr.impl.remoteskin.server.connector;

import de.renmevio.nyssr.id.IId;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * A CRemoteSkinClientContextList manages all known client contexts (RemoteSkinContext)
 * on all other nodes, keyed by their context ID.
 */
public class CRemoteSkinClientContextList
{
    //------------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------------

    private final Map <IId, CRemoteSkinClientContextEntry> mEntryMap;

    //------------------------------------------------------------------------
    // Constructor
    //------------------------------------------------------------------------

    public CRemoteSkinClientContextList ()
    {
        // A plain HashMap, with no locking of its own.
        mEntryMap = new HashMap <> ();
    }

    //------------------------------------------------------------------------

    void add (@NotNull CRemoteSkinClientContextEntry aEntry)
    {
        // An entry whose id is already present replaces the old one; the connector checks with get
        // first to avoid that.
        mEntryMap.put (aEntry.getId (), aEntry);
    }

    //------------------------------------------------------------------------

    CRemoteSkinClientContextEntry remove (@NotNull IId aEntryId)
    {
        // Returns the removed entry, or null when the id was unknown.
        return mEntryMap.remove (aEntryId);
    }

    //------------------------------------------------------------------------

    CRemoteSkinClientContextEntry get (@NotNull IId aEntryId)
    {
        // Returns null for an unknown id, which the connector treats as a context it does not
        // know.
        return mEntryMap.get (aEntryId);
    }

    //------------------------------------------------------------------------
    // Object

    @Override
    public String toString ()
    {
        // Reports only the number of entries.
        return "ClientContexts: " +  mEntryMap.size ();
    }

    //------------------------------------------------------------------------
}
