/*
 * Holds one microservice description and that service's instances, keyed by instance id.
 * addInstance creates a new instance entry, or refreshes the address and refresh time of an
 * existing one. Instances can be removed by instance id, by exact target address, or by the node
 * part of their address. getRandomInstance picks one instance uniformly by walking the map's
 * values to a random position. Equality and hash depend only on the description, so entries with
 * different instance sets still compare equal when their descriptions do.
 */
package de.renmevio.nyssr.impl.microservice.registry.service;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.microservice.collector.CMicroServiceDescription;
import de.renmevio.nyssr.util.CUtilRandom;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CMicroServiceEntry
{
	private static final ILogger LOG = CLoggerFactory.getLogger( "microservice.registry" );
	@NotNull
	private final CMicroServiceDescription mMicroService;
	private final Map<IId, CMicroServiceInstanceEntry> mInstances = new HashMap<>();

	public CMicroServiceEntry( @NotNull final CMicroServiceDescription aMicroService )
	{
		mMicroService = aMicroService;
	}

	/**
	 * Adds an Instance of this MicroService with the given arguments.
	 * If the MicroService Instance already exists, it updates its address.
	 *
	 * @return true = instance was actually added, false = instance was just updated
	 */
	public boolean addInstance( @NotNull final IId aInstanceId, @NotNull final CTargetAddress aInstanceAddress, @Nullable final ZonedDateTime aTimeAdded )
	{
		// The lookup by instance id decides between add and update. On update aTimeAdded is
		// ignored, so the original time added is kept.
		CMicroServiceInstanceEntry inst = mInstances.get( aInstanceId );
		if( inst != null )
		{
			inst.refresh( aInstanceAddress ); // refresh its TimeRefreshed and set a new TargetAddress
			LOG.debug( "MicroServices: Instance {} updated with {}. Count is now: {}", aInstanceId, aInstanceAddress, mInstances.size() );
			return false;
		}
		// A null aTimeAdded becomes the current time inside the instance entry's constructor.
		inst = new CMicroServiceInstanceEntry( mMicroService.getId(), aInstanceId, aInstanceAddress, aTimeAdded );
		mInstances.put( aInstanceId, inst );
		LOG.debug( "MicroServices: Instance {} with address {} added. Count is now: {}", aInstanceId, aInstanceAddress, mInstances.size() );
		return true;
	}

	@Override
	public boolean equals( Object aOther )
	{
		if( this == aOther )
		{
			return true;
		}
		if( aOther == null || getClass() != aOther.getClass() )
		{
			return false;
		}
		final CMicroServiceEntry that = (CMicroServiceEntry)aOther;
		return mMicroService.equals( that.mMicroService );
	}

	int getInstanceCount()
	{
		return mInstances.size();
	}

	public List<CMicroServiceInstanceEntry> getInstances()
	{
		// Returns a copy, so callers can iterate while the map changes.
		return new ArrayList<>( mInstances.values() );
	}

	@NotNull
	public CMicroServiceDescription getMicroService()
	{
		return mMicroService;
	}

	/**
	 * If at least 1 instance registered, selects one randomly and returns its address,
	 * or null if not.
	 *
	 * @return the address of one MicroService Instance or null
	 */
	@Nullable
	CTargetAddress getRandomInstance()
	{
		synchronized( mInstances )
		{
			final int size = mInstances.size();
			if( size > 0 )
			{
				int index = 0;
				// With exactly one instance the index stays 0 and no random number is drawn.
				if( size > 1 )
				{
					final Random random = CUtilRandom.getRandom();
					// nextInt(size) returns 0 to size-1. For example, size 3 yields 0, 1 or 2,
					// each with equal chance.
					index = random.nextInt( size );
				}
				int i = 0;
				// A HashMap offers no positional access, so the iterator is advanced until the
				// counter reaches the chosen index.
				Iterator<CMicroServiceInstanceEntry> iterator = mInstances.values().iterator();
				while (iterator.hasNext())
				{
					CMicroServiceInstanceEntry instance = iterator.next();
					if( i == index )
						return instance.getTargetAddress();
					i++;
				}
				return null;
			}
			return null;
		}
	}

	@Override
	public int hashCode()
	{
		// Matches equals, which compares only the description.
		return mMicroService.hashCode();
	}

	private void logRemoved( @NotNull final CMicroServiceInstanceEntry aInstance )
	{
		// Callers invoke this before iterator.remove(), so the logged count still includes the
		// instance being removed.
		LOG.debug( "MicroServices: Instance {} removed. Count is now: {}", aInstance, mInstances.size() );
	}

	void notifyNodeDeleted( final CNodeAddress aNode )
	{
		// Removes every instance whose target address lies on the given node. iterator.remove
		// avoids the ConcurrentModificationException that calling mInstances.remove inside the
		// loop would raise.
		for( Iterator<CMicroServiceInstanceEntry> it = mInstances.values().iterator(); it.hasNext(); )
		{
			CMicroServiceInstanceEntry a = it.next();
			if( a.getTargetAddress().getNodeAddress().equals( aNode ) )
			{
				logRemoved( a );
				it.remove();
			}
		}
	}

	public void removeInstanceByAddress( @NotNull CTargetAddress aAddress )
	{
		// Compares the full target address, so several instances sharing that address are all
		// removed.
		for( Iterator<CMicroServiceInstanceEntry> iterator = mInstances.values().iterator(); iterator.hasNext(); )
		{
			CMicroServiceInstanceEntry entry = iterator.next();
			if( entry.getTargetAddress().equals( aAddress ) )
			{
				logRemoved( entry );
				iterator.remove();
			}
		}
	}

	@Nullable
	public CMicroServiceInstanceEntry getInstanceById( @NotNull final IId aId )
	{
		return mInstances.get( aId );
	}

	public boolean removeInstance( @NotNull final CMicroServiceInstanceEntry aInstanceEntry )
	{
		// Removal goes by instance id alone. An argument with the same id but a different address
		// still removes the stored entry. Returns false if no instance had that id.
		CMicroServiceInstanceEntry removed = mInstances.remove( aInstanceEntry.getInstanceId() );
		return removed != null;
	}
}
