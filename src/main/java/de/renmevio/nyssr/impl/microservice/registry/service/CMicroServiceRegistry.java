/*
 * Registry service that maps microservice ids to entries in a concurrent map, tracks the addresses
 * of other registries, and keeps per-service listeners. Adding an instance creates the service
 * entry on demand, optionally notifies the registry observer, then informs listeners. Removing an
 * instance optionally notifies the observer and, under the same flag, informs listeners.
 * ON_ANY_CHANGE listeners hear every change, while other types hear only the first instance added
 * or the last one removed. Listener notifications are sent only after setListenerInformer has
 * supplied a non-null informer.
 */
package de.renmevio.nyssr.impl.microservice.registry.service;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.microservice.registry.EListenerType;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.microservice.collector.CMicroServiceDescription;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.time.CUtilDuration;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// $codepro.audit.disable com.instantiations.assist.eclipse.analysis.enablingExceptions
class CMicroServiceRegistry implements IMicroServiceRegistry, IService
{
	private static final ILogger LOG = CLoggerFactory.getLogger( "microservice.registry" );
	private final Map<IId, CMicroServiceEntry> mMap = new ConcurrentHashMap<>();
	/**
	 * A concurrent key set, so duplicate registry addresses collapse and concurrent add and remove
	 * calls need no external lock.
	 */
	private final Set<CTargetAddress> mOtherRegistries = ConcurrentHashMap.newKeySet();
	private final CListenerRegistry mListeners = new CListenerRegistry();

	/**
	 * AtomicReference makes a newly set observer visible to threads that read it during add and
	 * remove.
	 */
	private final AtomicReference<IMicroServiceRegistryObserver> mMicroServiceRegistryObserver = new AtomicReference<>();

	/*
	 * Neither concurrent safe nor creating a memory barrier.
	 */
	private IMicroServiceObserver mListenerInformer = null;

	@Override
	public void activate( @NotNull IServiceRegistry aServiceRegistry )
	{
		aServiceRegistry.registerService( IMicroServiceRegistry.class, this );
	}

	@Override
	public void deactivate( @NotNull IServiceRegistry aServiceRegistry )
	{
		aServiceRegistry.deregisterService( this );
	}

	@Override
	public void addOtherRegistry( @NotNull final CTargetAddress aRegistry )
	{
		// add returns false for an address already present, so only the first registration is
		// logged.
		if( mOtherRegistries.add( aRegistry ) )
			LOG.info( "Other MicroServiceRegistry added: {}", aRegistry );
	}

	@Override
	public void removeMicroService( @NotNull final IId aMicroServiceId,
		@NotNull final IId aMicroServiceInstanceId,
		final boolean aDoBroadcast )
	{
		// Two lookups, each logging a warning on a miss: first the service, then the instance
		// within it.
		final CMicroServiceEntry entry = mMap.get( aMicroServiceId );
		if( entry == null )
			LOG.warn( "Delete MicroService Instance: Micro Service {} not found.", aMicroServiceId );
		else
		{
			CMicroServiceInstanceEntry instanceEntry = entry.getInstanceById( aMicroServiceInstanceId );
			if( instanceEntry == null )
				LOG.warn( "Delete MicroService Instance: Instance {} not found.", aMicroServiceInstanceId );
			else
				removeMicroService( entry, instanceEntry, aDoBroadcast );
		}
	}

	private void removeMicroService( @NotNull final CMicroServiceEntry aEntry,
		@NotNull final CMicroServiceInstanceEntry aInstanceEntry,
		final boolean aDoBroadcast )
	{
		// Only a successful removal logs and notifies, so an instance that is already gone
		// triggers nothing.
		if( aEntry.removeInstance( aInstanceEntry ) )
		{
			final CMicroServiceDescription desc = aEntry.getMicroService();
			final IId id = desc.getId();
			final CTargetAddress address = aInstanceEntry.getTargetAddress();
			LOG.info( "MicroService Instance removed: {}: MSId={}, InstanceId={}, Address={}", desc.getDescription(), id, aInstanceEntry.getInstanceId(),
				address );
			if( aDoBroadcast )
			{
				final IMicroServiceRegistryObserver listener = mMicroServiceRegistryObserver.get();
				if( listener != null )
					listener.notifyInstanceRemoved( id, address );
				// Check if there are any listeners to inform
				final boolean wasLastService = aEntry.getInstanceCount() == 0;
				// The count is read after removal, so 0 means the removed instance was the last
				// one for this service.
				informListenerAboutDeRegistration( id, wasLastService );
			}
		}
	}

	@Override
	public int getInstanceCount()
	{
		int count = 0;
		// Sums instances across all services. For example, services with 2 and 1 instances give 3,
		// while size() would report 2.
		for( CMicroServiceEntry e : mMap.values() )
			count += e.getInstanceCount();
		return count;
	}

	@Override
	@NotNull
	public List<CTargetAddress> getInstanceAddresses( @NotNull final IId aId )
	{
		final List<CTargetAddress> list = new ArrayList<>();
		final CMicroServiceEntry entry = mMap.get( aId );
		if( entry != null )
		{
			for( CMicroServiceInstanceEntry i : entry.getInstances() )
				list.add( i.getTargetAddress() );
		}
		return list;
	}

	@Override
	@NotNull
	public Collection<CMicroServiceEntry> getMicroServiceEntries()
	{
		// Returns a snapshot list of the entries. The entries themselves are the live objects.
		return new ArrayList<>( mMap.values() );
	}

	@Override
	@NotNull
	public IId[] getMicroServiceIds()
	{
		// An empty map yields a zero-length array, never null.
		if( mMap.isEmpty() )
			return new IId[0];
		else
			return mMap.keySet().toArray( new IId[0] );
	}

	@NotNull
	@Override
	public Collection<CMicroServiceDescription> getMicroServices()
	{
		final List<CMicroServiceDescription> list = new ArrayList<>();
		for( CMicroServiceEntry e : mMap.values() )
			list.add( e.getMicroService() );
		return list;
	}

	@Override
	@NotNull
	public Collection<CTargetAddress> getOtherRegistries()
	{
		// Returns the live set itself, so callers see later additions and removals.
		return mOtherRegistries;
	}

	@Override
	@Nullable
	public CTargetAddress getRandomInstance( @NotNull final IId aId )
	{
		final CMicroServiceEntry entry = mMap.get( aId );
		if( entry == null )
			return null;
		else
			return entry.getRandomInstance();
	}

	@Override
	public void notifyNodeDeleted( @NotNull final CNodeAddress aNode )
	{
		// Each service drops the instances located on the deleted node. Service entries stay in
		// the map even when they become empty.
		for( CMicroServiceEntry e : mMap.values() )
			e.notifyNodeDeleted( aNode );
		dump();
	}

	@Override
	public void addMicroService( @NotNull final CMicroServiceDescription aMicroService )
	{
		final IId id = aMicroService.getId();
		// putIfAbsent keeps an existing entry and its instances, and logs only when the service is
		// new.
		if( mMap.putIfAbsent( id, new CMicroServiceEntry( aMicroService ) ) == null )
		{
			LOG.info( "MicroService added: {}: id={}", aMicroService.getDescription(), id );
		}
	}

	@Override
	public void addMicroService( @NotNull final IId aInstanceId,
		@NotNull final CTargetAddress aInstanceAddress,
		@NotNull final CMicroServiceDescription aMicroService,
		final boolean aDoBroadcast )
	{
		final IId id = aMicroService.getId();
		// computeIfAbsent creates the service entry on the first instance, so no separate
		// addMicroService(description) call is needed.
		final CMicroServiceEntry e = mMap.computeIfAbsent( id, k -> new CMicroServiceEntry( aMicroService ) );
		// Captured before the add to detect the change from 0 instances to 1.
		final int countBefore = e.getInstanceCount();
		// A null time means the new instance is stamped with the current time. If the instance id
		// already exists, it is only refreshed and the count does not change.
		e.addInstance( aInstanceId, aInstanceAddress, null );
		LOG.info( "Okay: MicroService Instance added: {}: id={}, instance={}", aMicroService.getDescription(), id, aInstanceAddress );
		dump();
		// aDoBroadcast gates only the observer here. Unlike removal, listeners below are informed
		// either way.
		if( aDoBroadcast )
		{
			final IMicroServiceRegistryObserver listener = mMicroServiceRegistryObserver.get();
			if( listener != null )
				listener.notifyInstanceAdded( e.getMicroService(), aInstanceAddress );
		}
		// Check if there are any listeners to inform
		final boolean isFirstRegisteredService = countBefore == 0 && e.getInstanceCount() == 1;
		// For example, 0 instances before and 1 after marks the first registration. Re-adding an
		// existing instance id leaves the count unchanged, so it does not.
		informListenerAboutRegistration( aMicroService, isFirstRegisteredService );
	}

	private void informListenerAboutRegistration( @NotNull final CMicroServiceDescription aDesc, final boolean aIsFirstRegisteredService )
	{
		if( mListenerInformer != null )
		{
			final IId id = aDesc.getId();
			// No list means no listener was ever added for this service, so nothing is sent.
			final CListenerList list = mListeners.get( id );
			if( list == null )
				return;
			for( final Iterator<CListenerEntry> iterator = list.iterator(); iterator.hasNext(); )
			{
				final CListenerEntry entry = iterator.next();
				final EListenerType type = entry.getType();
				// ON_ANY_CHANGE listeners hear every added instance. Any other type hears only the
				// first one.
				if( type == EListenerType.ON_ANY_CHANGE || aIsFirstRegisteredService )
					mListenerInformer.notifyMicroServiceAdded( aDesc, entry.getAddress() );
			}
		}
	}

	private void informListenerAboutDeRegistration( @NotNull final IId aId, final boolean aWasLastRegisteredService )
	{
		if( mListenerInformer != null )
		{
			final CListenerList list = mListeners.get( aId );
			if( list == null )
				return;
			for( final Iterator<CListenerEntry> iterator = list.iterator(); iterator.hasNext(); )
			{
				final CListenerEntry entry = iterator.next();
				final EListenerType type = entry.getType();
				// Mirrors registration: other listener types are told only when the service's last
				// instance is removed.
				if( type == EListenerType.ON_ANY_CHANGE || aWasLastRegisteredService )
					mListenerInformer.notifyMicroServiceRemoved( aId, entry.getAddress() );
			}
		}
	}
	@Override
	public void removeOtherRegistry( @NotNull final CTargetAddress aRegistry )
	{
		if( mOtherRegistries.remove( aRegistry ) )
			LOG.info( "Other MicroServiceRegistry removed: {}", aRegistry );
	}

	@Override
	public int size()
	{
		return mMap.size();
	}

	@Override
	public void setListenerInformer( @Nullable final IMicroServiceObserver aListenerInformer )
	{
		// Null turns off all listener notifications, because both inform methods check for it
		// first.
		mListenerInformer = aListenerInformer;
	}

	@Override
	public void addListener( @NotNull final IId aMsId, @NotNull final CTargetAddress aAddress, @NotNull final EListenerType aType )
	{
		final CListenerEntry e = new CListenerEntry( aMsId, aAddress, aType );
		mListeners.add( e );
	}

	@Override
	public void removeListener( @NotNull final IId aMsId, @NotNull final CTargetAddress aAddress )
	{
		// Removes every listener type registered at that address for the service.
		mListeners.remove( aMsId, aAddress );
	}

	@Override
	@Nullable
	public CMicroServiceEntry getMicroService( @NotNull final IId aId )
	{
		return mMap.get( aId );
	}

	public void setMicroServiceRegistryObserver( @Nullable final IMicroServiceRegistryObserver aObserver )
	{
		mMicroServiceRegistryObserver.set( aObserver );
	}

	private void dump()
	{
		// The table is built only when debug logging is enabled, so normal operation skips the
		// string work.
		if( LOG.isDebugEnabled() )
		{
			// The capacity estimate is based on services, not instances. For example, 4 services
			// give 250 + 480 = 730 characters.
			final StringBuilder sb = new StringBuilder( 250 + mMap.size() * 120 );
			sb.append( CUtilString.LINE_CRLF );
			sb.append( "| Currently registered MicroServices:\n" );
			for( final Map.Entry<IId, CMicroServiceEntry> e : mMap.entrySet() )
			{
				CMicroServiceEntry entry = e.getValue();
				for( CMicroServiceInstanceEntry instance : entry.getInstances() )
				{
					CMicroServiceDescription desc = entry.getMicroService();
					sb.append( "| " );
					// "%-10.10s" left-aligns and pads each value to 10 characters and cuts longer
					// values at 10, keeping the columns aligned.
					sb.append( String.format( "%-10.10s ", desc.getId() ) );
					sb.append( String.format( "%-45.45s ", desc.getDescription() ) );
					sb.append( String.format( "%-12.12s ", instance.getInstanceId() ) );
					sb.append( String.format( "%-36.36s ", instance.getTargetAddress() ) );
					ZonedDateTime timeAdded = instance.getTimeAdded();
					ZonedDateTime now = ZonedDateTime.now();
					// The age shown is measured from the time added, not from the last refresh.
					Duration between = Duration.between( timeAdded, now );
					long millis = between.toMillis();
					String timeString = CUtilDuration.millisToShortDHMS( millis );
					sb.append( String.format( "%10.10s ", timeString ) );
					sb.append( "\n" );
				}
			}
			sb.append( CUtilString.LINE_CRLF );
			LOG.debug( sb.toString() );
		}
	}
}
