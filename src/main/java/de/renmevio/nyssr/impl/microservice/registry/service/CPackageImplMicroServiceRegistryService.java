/*
 * Starts and stops one CMicroServiceRegistry as a service. start creates it and activates it
 * against the given service registry, and stop deactivates it and drops it.
 */
package de.renmevio.nyssr.impl.microservice.registry.service;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplMicroServiceRegistryService
    implements IServiceStarter
{
    private IService mService = null;

    /**
     * Adds nothing to the dependency list.
     */
    @Override
    public void getDependencies( @NotNull IServiceDependencyList aDependencyList )
    {}

    @Override
    public void start( @NotNull IServiceRegistry aServiceRegistry )
        throws Exception
    {
        // A second start while one is running does nothing, so only one instance is ever
        // activated.
        if ( mService == null )
        {
            mService = new CMicroServiceRegistry();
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
            // Clearing the field lets a later start build a fresh instance and makes a repeated
            // stop a no-op.
            mService = null;
        }
    }
}
