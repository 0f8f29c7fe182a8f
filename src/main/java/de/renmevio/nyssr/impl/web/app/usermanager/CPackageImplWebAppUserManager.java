/*
 * Registers the user manager web app as a service starter: it declares the services it needs, then
 * on start pulls the namespace factory and record helper from the registry and builds and
 * activates a CAppFactory that reads them back through the IDependencies getters. Stop deactivates
 * that factory and drops it. mService doubles as the started flag, so a repeated start or stop
 * does nothing.
 */
package de.renmevio.nyssr.impl.web.app.usermanager;

import de.renmevio.nyssr.message.IMicroServiceTransportHandler;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplWebAppUserManager implements IServiceStarter, IDependencies
{
	// Service
	private IService mService = null;

	// Dependencies
	private INamespaceFactory mNamespaceFactory;
	private IRecordHelper mRecordHelper;

	@Override
	public void getDependencies( @NotNull final IServiceDependencyList aDependencyList )
	{
		aDependencyList.add( INamespaceFactory.class );
		aDependencyList.add( IRecordHelper.class );
		aDependencyList.add( IMicroServiceTransportHandler.class );
	}

	@Override
	public void start( @NotNull final IServiceRegistry aServiceRegistry ) throws Exception
	{
		// A non-null mService means the starter is already running, so fetching and activation
		// happen once per start/stop cycle.
		if ( mService == null )
		{
			mNamespaceFactory = aServiceRegistry.getServiceOrThrow( INamespaceFactory.class );
			mRecordHelper = aServiceRegistry.getServiceOrThrow( IRecordHelper.class );
			// Both fields are assigned first so the getters return them while the factory is built
			// and activated.
			mService = new CAppFactory( this );
			mService.activate( aServiceRegistry );
		}
	}

	@Override
	public void stop( @NotNull final IServiceRegistry aServiceRegistry ) throws Exception
	{
		if ( mService != null )
		{
			mService.deactivate( aServiceRegistry );
			// Clearing the reference lets a later start build a fresh factory.
			mService = null;
		}
	}

	@NotNull
	@Override
	public INamespaceFactory getNamespaceFactory()
	{
		return mNamespaceFactory;
	}

	@NotNull
	@Override
	public IRecordHelper getRecordHelper()
	{
		return mRecordHelper;
	}
}
