/*
 * Starts and stops a single CTargetForOtherRegistries service. It declares the micro service
 * registry and the namespace factory as the dependencies it needs. The null checks make a repeated
 * start do nothing, and make stop without an earlier start do nothing.
 */
package de.renmevio.nyssr.impl.microservice.registry.target2;

import de.renmevio.nyssr.impl.microservice.registry.service.IMicroServiceRegistry;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Starter for the target that keeps this registry in step with the registries on other nodes.
 */
public class CPackageImplMicroServiceRegistryTarget2
    implements IServiceStarter
{
    private IService mService = null;

    @Override
    public void getDependencies( @NotNull IServiceDependencyList aDependencyList )
    {
        // Both services are listed here, since the target built in start is not asked for its own
        // dependencies.
        aDependencyList.add( IMicroServiceRegistry.class );
        aDependencyList.add( INamespaceFactory.class );
    }

    @Override
    public void start( @NotNull IServiceRegistry aServiceRegistry )
        throws Exception
    {
        // A target that is already running is kept, so a second start creates no second target.
        if ( mService == null )
        {
            mService = new CTargetForOtherRegistries();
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
            // Cleared so that a later start creates and activates a new target.
            mService = null;
        }
    }
}
