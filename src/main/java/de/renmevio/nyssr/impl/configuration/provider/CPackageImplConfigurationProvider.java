package de.renmevio.nyssr.impl.configuration.provider;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Service Starter for Configuration Provider
 */
public class CPackageImplConfigurationProvider implements IServiceStarter, IDependencies {

    /**
     * Configuration Provider Service instance
     */
    private IService mService;

    /**
     * Kernel configuration instance
     */
    private IKernelConfiguration mKernelConfiguration;

    /**
     * Constructor
     */
    public CPackageImplConfigurationProvider() {
        // Intentionally left blank
    }

    //==========================================================================
    /**
     * Fill dependency list of this bundle
     *
     * @param   aDependencyList                   Dependency list
     */
    @Override
    public void getDependencies( @NotNull IServiceDependencyList aDependencyList ) {
        // This is the only required service. Start fetches it with getServiceOrThrow and fails if
        // it is absent.
        aDependencyList.add( IKernelConfiguration.class );
    }

    //==========================================================================
    /**
     * The bundle is started
     *
     * @param   aServiceRegistry                  Service registry
     *
     * @throws  Exception                         Error starting bundle
     */
    @Override
    public void start( @NotNull IServiceRegistry aServiceRegistry ) throws Exception {
        // A repeated start keeps the running provider instead of creating a second server.
        if ( mService == null ) {
            // Fetch required interfaces here
            mKernelConfiguration = aServiceRegistry.getServiceOrThrow( IKernelConfiguration.class );

            // The kernel configuration must be set before this, because activate reads it back
            // through getKernelConfiguration.
            mService = new CConfigurationProvider( this );
            mService.activate( aServiceRegistry );
        }
    }

    //==========================================================================
    /**
     * The bundle is stopped
     *
     * @param   aServiceRegistry                 Service registry
     *
     * @throws  Exception                        Error stopping bundle
     */
    @Override
    public void stop( @NotNull IServiceRegistry aServiceRegistry ) throws Exception {
        if ( mService != null ) {
            mService.deactivate( aServiceRegistry );
            // Cleared so that a later start creates and activates a fresh provider.
            mService = null;
        }
    }

    //==========================================================================
    /**
     * IDependencies: Get Kernel configuration
     *
     * @return  Kernel configuration
     */
    @Override
    public IKernelConfiguration getKernelConfiguration() {
        // Null until start has run.
        return mKernelConfiguration;
    }

}
