/*
 * Starts and stops one CTargetMicroServiceRegistry as a service, after declaring the services it
 * relies on. start creates it and activates it against the service registry. stop deactivates it
 * and clears the field, so a later start makes a new one.
 */
package de.renmevio.nyssr.impl.microservice.registry.target1;

import de.renmevio.nyssr.impl.microservice.registry.service.IMicroServiceRegistry;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.network.broadcast.IBroadcastService;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplMicroServiceRegistryTarget1
    implements IServiceStarter
{
    private IService mService = null;

    @Override
    public void getDependencies( @NotNull IServiceDependencyList aDependencyList )
    {
        // Declares the five service interfaces this starter depends on, including the microservice
        // registry interface from the service package.
        aDependencyList.add( IMicroServiceRegistry.class );
        aDependencyList.add( IBroadcastService.class );
        aDependencyList.add( IRecordHelper.class );
        aDependencyList.add( INamespaceFactory.class );
        aDependencyList.add( INameDb.class );
    }

    @Override
    public void start( @NotNull IServiceRegistry aServiceRegistry )
        throws Exception
    {
        // The guard means repeated start calls keep the one active instance.
        if ( mService == null )
        {
            mService = new CTargetMicroServiceRegistry();
            mService.activate( aServiceRegistry );
        }
    }

    @Override
    public void stop( @NotNull IServiceRegistry aServiceRegistry )
        throws Exception
    {
        if ( mService != null )
        {
            mService.deactivate( aServiceRegistry );
            mService = null;
        }
    }
}
