/*
 * Starts and stops the TCP connection factory service, and supplies the services that the factory
 * and its connections look up. getDependencies declares the required services. start copies three
 * of them into fields, then builds a CTcpConnectionFactory with itself as IDependencies and
 * activates it. The getters therefore return null until start has run. start and stop both check
 * mService, so a repeated start or stop does nothing.
 */
package de.renmevio.nyssr.impl.tcp.connection;

import de.renmevio.nyssr.impl.shutdown.IShutDownHandler;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.network.stream.hook.IStreamHookFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Activator for TCP transport service.
 */
public final
class CPackageTcpConnection implements IServiceStarter, IDependencies
	{
	private INameDb					mNameDb;
	private INamespaceFactory		mNamespaceFactory;
	private IService				mService;
	private IStreamHookFactory		mStreamHookFactory;


	@Override
	public void
	getDependencies( @NotNull final IServiceDependencyList aDependencyList )
		{
		aDependencyList.add( INameDb.class);
		aDependencyList.add( IStreamHookFactory.class);
		aDependencyList.add( INamespaceFactory.class);
		// IShutDownHandler is only declared here; start does not fetch or store it.
		aDependencyList.add( IShutDownHandler.class);
		}


	@Override
	public void
	start( @NotNull final IServiceRegistry aServiceRegistry ) throws Exception
		{
		// Without this guard, a second start would create and activate a second factory.
		if ( mService == null )
			{
			// Remember Dependencies.
			mNameDb 			= aServiceRegistry.getService( INameDb.class);
			mStreamHookFactory	= aServiceRegistry.getService( IStreamHookFactory.class);
			mNamespaceFactory 	= aServiceRegistry.getService( INamespaceFactory.class);

			// Create ConnectionFactory service and activate it.
			mService = new CTcpConnectionFactory( this);
			mService.activate( aServiceRegistry);
			}
		}


	@Override
	public void
	stop( @NotNull final IServiceRegistry aServiceRegistry ) throws Exception
		{
		if ( mService != null )
			{
			mService.deactivate( aServiceRegistry);
			// Cleared so that a later start can create a fresh factory.
			mService = null;
			}
		}


	@Override
	public @NotNull INameDb
	getNameDb()
		{
		return mNameDb;
		}


	@Override
	public @NotNull INamespaceFactory
	getNamespaceFactory()
		{
		return mNamespaceFactory;
		}


	@Override
	public @NotNull
	IStreamHookFactory getStreamHookFactory()
		{
		return mStreamHookFactory;
		}
	}
