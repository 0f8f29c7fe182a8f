package de.renmevio.nyssr.impl.microservice.registry.service;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A List of CListenerEntrys for 1 MicroService.
 * But each Entry may be for different Listeners and different Types!
 */
class CListenerList
{
	private final IId mMicroServiceId;
	private final Set<CListenerEntry> mEntries = new HashSet<>();

	/**
	 * Create a List of CListenerEntrys for 1 MicroService.
	 *
	 * @param aMicroServiceId is the MicroService for which this ListenerList is. It must/should be the same as in every CListenerEntry.
	 */
	CListenerList( final IId aMicroServiceId )
	{
		mMicroServiceId = aMicroServiceId;
	}

	void add( @NotNull final CListenerEntry aEntry )
	{
		mEntries.add( aEntry );
	}

	/**
	 * Drops every entry with this address whatever its type, so one call ends all registrations of
	 * that listener here.
	 */
	void remove( @NotNull final CTargetAddress aAddress )
	{
		mEntries.removeIf( entry -> entry.getAddress().equals( aAddress ) );
	}

	/**
	 * Removes an Entry by its equals() method, i.e. by MicroService Id, Listener-Address and Listener-Type
	 *
	 * @param aEntry is an Entry to delete from this list
	 */
	void remove( @NotNull final CListenerEntry aEntry )
	{
		// Matches on id, address and type together; an absent entry is ignored.
		mEntries.remove( aEntry );
	}

	/**
	 * The iterator should only start while having a synchronized lock on this CListenerList!
	 * An iteration without a synchronized lock may throw ConcurrentModificationExceptions!
	 *
	 * @return an iterator over all CListenerEntries
	 */
	Iterator<CListenerEntry> iterator()
	{
		return mEntries.iterator();
	}

	int size()
	{
		return mEntries.size();
	}

	IId getMicroServiceId()
	{
		return mMicroServiceId;
	}

	@Override
	public String toString()
	{
		return size() + " Entries";
	}
}
