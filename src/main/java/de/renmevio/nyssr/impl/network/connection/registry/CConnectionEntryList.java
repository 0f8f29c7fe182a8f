package de.renmevio.nyssr.impl.network.connection.registry;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.network.connection.dto.CConnectionDto;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * List of managed connection entries.
 */
class CConnectionEntryList
{
    /** The local logger instance. */
	private static final ILogger LOG_CONNECTIONS = CLoggerFactory.getLogger("network.connections"); //$NON-NLS-1$
	
	/** The connection map. @see #add */
	private final Map<UUID, CConnectionEntry> mConnectionMap;
	
    /**
     * Construct a new instance.
     */
    CConnectionEntryList()
    {
        super();

        mConnectionMap = new HashMap<>(10);
    }

    /**
     * Add a new entry to the list.
     * @param aDto The new entry.
     */
	void add(@NotNull CConnectionEntry aDto)
	{
		UUID id = aDto.getConnection().getID();
		// Entries are keyed by their DTO's ID. A null ID is refused, and an existing ID is
		// overwritten without notice.
		CUtilCheck.checkNotNull(id, "Connection ID is missing"); //$NON-NLS-1$
		mConnectionMap.put(id, aDto);
		dump();
	}
	
	/**
	 * Check if a different instance of the given node exists.
	 * @param aNode The Node to test against.
	 * @param aInstanceId The InstanceId of the node to check with.
	 * @return The entry if found, <code>null</code> if not.
	 */
	CConnectionEntry findNodeIdWithDifferentInstanceId(CNodeAddress aNode, UUID aInstanceId)
	{
		// Returns the first entry whose node matches but whose instance ID differs. Entries
		// without an instance ID never match. Stopped entries are included, and with several
		// matches the HashMap order decides which one is returned.
		CConnectionEntry result = null;
		Collection<CConnectionEntry> values = mConnectionMap.values();
		for (CConnectionEntry e : values)
		{
			UUID instanceID = e.getConnection().getRemoteInstanceID();
			CNodeAddress node = e.getConnection().getRemoteNodeAddress();
			
			if ( (node != null) && node.equals(aNode) )
			{
				if ( (instanceID != null) && !instanceID.equals(aInstanceId) )
				{
					result = e;
					break;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Get the requested entry from the list.
	 * @param aId The entries ID.
	 * @return The entry, <code>null</code> if not found.
	 */
	@Nullable CConnectionEntry get(@NotNull UUID aId)
	{
		return mConnectionMap.get(aId);
	}
	
	/**
	 * Return a list of all IDs of the connections.
	 * @return The connection's UUIDs in a list.
	 */
	Collection<UUID> getConnectionList()
	{
		// A fresh snapshot, so callers may modify the registry while iterating it. The order is
		// unspecified.
		List<UUID> list = new ArrayList<UUID>();

		Collection<CConnectionEntry> values = mConnectionMap.values();
		for (CConnectionEntry e : values)
		{
			list.add(e.getConnection().getID());
		}
		
		return list;
	}
	
	/**
	 * Get all entries to the given node that are not stopped.
	 * @param aNode The node to search for.
	 * @return The matching entries.
	 */
    Collection<CConnectionEntry> getEntriesForNode(CNodeAddress aNode)
    {
		List<CConnectionEntry> entries = new ArrayList<CConnectionEntry>();
		
		Collection<CConnectionEntry> list = mConnectionMap.values();
		for (CConnectionEntry e : list)
		{
			CNodeAddress adr = e.getConnection().getRemoteNodeAddress();
			// Stopped entries and entries without a remote node address are left out.
			if (!e.isStopped())
			{
				if ( (adr != null) && adr.equals(aNode) )
				{
					entries.add(e);
				}
			}
		}
		
		return entries;
    }
	
	/**
	 * Get the list of all neighbor nodes.
	 * @return The list of the nodes. If no connection is set, the collection has no content.
	 */
	Collection<CNodeAddress> getNeighborNodes()
	{
		// The set merges several connections to the same node into one address. Stopped entries
		// still count.
		Set<CNodeAddress> nodes = new HashSet<CNodeAddress>();
		Collection<CConnectionEntry> list = mConnectionMap.values();
		for (CConnectionEntry e : list)
		{
			CNodeAddress node = e.getConnection().getRemoteNodeAddress();
			if (node != null)
			{
				nodes.add(node);
			}
		}
		
		return nodes;
	}
	
	/**
	 * Remove the requested entry from the list.
	 * @param aId The entries ID.
	 * @return The entry, <code>null</code> if not found.
	 */
	@Nullable CConnectionEntry remove(@NotNull UUID aId)
	{
		CConnectionEntry removed = null;
		removed = mConnectionMap.remove(aId);
		if (removed != null)
		{
			// The table is only dumped when something was actually removed.
			dump();
		}
		
		return removed;
	}
	
	/**
	 * @return The number of entries.
	 */
	int size()
	{
		return mConnectionMap.size();
	}
	
	/**
	 * Find the connection to a certain node.
	 * @param aNodeAddress The node to search for.
	 * @return The connection entry if found, <code>null</code> if not.
	 */
    CConnectionEntry findNode(@NotNull CNodeAddress aNodeAddress)
    {
    	Collection<CConnectionEntry> list = mConnectionMap.values();
    	for (CConnectionEntry e : list)
    	{
    		CNodeAddress adr = e.getConnection().getRemoteNodeAddress();
    		// Calling equals on the argument tolerates entries without a remote address. Unlike
    		// getEntryForNode, this includes stopped entries and returns the first match in map
    		// order.
    		if (aNodeAddress.equals(adr))
    		{
    			return e;
    		}
    	}
    	
    	return null;
    }
    
    /**
     * Return the "best" entry to a certain node.
     * <p/>
     * Currently, only the newest entry is returned.
     * @param aNode The node to search for.
     * @return The entry if found, <code>null</code> if not.
     */
    CConnectionEntry getEntryForNode(@NotNull CNodeAddress aNode)
    {
    	CConnectionEntry result = null;
    	// Starting at 0 lets any real start time win. When start times are equal, the first entry
    	// in map order is kept, and null is returned when no active entry exists.
    	long startTime = 0;
    	
    	Collection<CConnectionEntry> entriesForNode = getEntriesForNode(aNode);
    	for (CConnectionEntry e : entriesForNode)
    	{
    		long entryStartTime = e.getStartTime();
    		if (entryStartTime > startTime)
    		{
    			result = e;
    			startTime = entryStartTime;
    		}
    	}
    	
    	return result;
    }
    
    /**
     * Find the requested connection.
     * @param aRemoteNodeAddress The address of the node the searched connection is to.
     * @param aRemoteInstanceID The instance ID of the node the searched connection is to.
     * @return The connection entry if found, else <code>null</code>.
     */
    @Nullable
    CConnectionEntry findConnection(@NotNull CNodeAddress aRemoteNodeAddress, @NotNull UUID aRemoteInstanceID)
    {
        Collection<CConnectionEntry> list = mConnectionMap.values();
        for (CConnectionEntry e : list)
        {
            CConnectionDto connection = e.getConnection();
            CNodeAddress remoteNodeAddress = connection.getRemoteNodeAddress();
            UUID remoteInstanceID = connection.getRemoteInstanceID();
            
            // Both instance ID and node address must match. Stopped entries are included.
            if (aRemoteInstanceID.equals(remoteInstanceID))
            {
                if (aRemoteNodeAddress.equals(remoteNodeAddress))
                {
                    return e;
                }
            }
        }
        
        return null;
    }
    
    /**
     * Print a connection table for debugging purposes.
     * @return The formatted table.
     */
    @NotNull String printConnectionTable()
    {
        // This estimates about 120 characters per row, for example 5 entries give a capacity of
        // 600.
        StringBuilder sb = new StringBuilder(size() * 120);

        sb.append(CUtilString.LINE_CRLF);
        sb.append("Connections:\n"); //$NON-NLS-1$
        sb.append("ID      LocalAddress         RemoteAddress        NodeAddress                              InstanceId                           TimeStarted\n"); //$NON-NLS-1$
        
        // IDs are taken as a snapshot and each one is looked up again, so an entry that disappears
        // in between is skipped.
        for (UUID id : getConnectionList())
        {
            CConnectionEntry entry = get(id);
            if (entry != null)
            {
                CConnectionDto c = entry.getConnection();
    
                // Each width is both the minimum and the maximum, so columns stay aligned with the
                // header. For example, %-7.7s pads or truncates to exactly 7 characters.
                sb.append(String.format( "%-7.7s", CUtilUuid.toShortString(c.getID())));
                sb.append(String.format(" %-20.20s", c.getLocalAddress()));
                sb.append(String.format(" %-20.20s", c.getRemoteAddress()));
                sb.append(String.format(" %-40.40s", c.getRemoteNodeAddress()));
                sb.append(String.format(" %s", c.getRemoteInstanceID()));
                sb.append(String.format(" %s", c.getTimeStarted()));
                
                sb.append("\n"); //$NON-NLS-1$
            }
        }
    
        sb.append(CUtilString.LINE);
        
        return sb.toString();
    }

    /** If the logger is enabled for DEBUG level, dump the connection table. */
    private void dump()
    {
        // The table is not built at all unless debug logging is enabled.
        if (LOG_CONNECTIONS.isDebugEnabled())
        {
            LOG_CONNECTIONS.debug(printConnectionTable());
        }
    }
}
