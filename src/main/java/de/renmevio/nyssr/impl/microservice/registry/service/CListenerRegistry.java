/*
 * Groups listener entries by microservice id, creating each service's list lazily on its first
 * add. A removal either targets one service's list or sweeps every list by address, and size sums
 * all the lists. Lists are never taken out of the map, even when they become empty. Once a service
 * has had a listener, get returns a possibly empty list rather than null.
 */
package de.renmevio.nyssr.impl.microservice.registry.service;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

class CListenerRegistry
{
	private final Map<IId, CListenerList> mListener = new HashMap<>(); // holds a list of listeners for each MicroService

	public void add( @NotNull CListenerEntry aEntry )
	{
		final IId microServiceId = aEntry.getMicroServiceId();
		CListenerList list = mListener.get( microServiceId );
		// The first entry for a service creates and stores its list, and later entries for that id
		// reuse it.
		if( list == null )
		{
			list = new CListenerList( microServiceId );
			mListener.put( microServiceId, list );
		}
		list.add( aEntry );
	}

	void remove( @NotNull CListenerEntry aEntry )
	{
		final IId microServiceId = aEntry.getMicroServiceId();
		final CListenerList list = mListener.get( microServiceId );
		// Removing for a service that never had a listener does nothing.
		if( list != null )
		{
			list.remove( aEntry );
		}
	}

	/**
	 * Drops every entry at this address in every service's list, whatever its type.
	 */
	void remove( @NotNull final CTargetAddress aAddress )
	{
		for( CListenerList list : mListener.values() )
		{
			list.remove( aAddress );
		}
	}

	/**
	 * Limited to one service, but removes all listener types registered at that address.
	 */
	public void remove( @NotNull final IId aMicroServiceId, @NotNull final CTargetAddress aAddress )
	{
		final CListenerList list = mListener.get( aMicroServiceId );
		if( list != null )
		{
			list.remove( aAddress );
		}
	}

	int size()
	{
		// Counts entries, not services. For example, lists holding 2 and 3 entries give 5.
		int size = 0;
		for( CListenerList list : mListener.values() )
		{
			size += list.size();
		}
		return size;
	}

	CListenerList get( @NotNull final IId aMicroServiceId )
	{
		// Null only if no listener was ever added for this id.
		return mListener.get( aMicroServiceId );
	}

	@Override
	public String toString()
	{
		return size() + " Entries";
	}
}
