/*
 * Hooks the SSL web server into the service kernel. getDependencies declares the kernel
 * configuration, and start fetches it and activates a CWebServerSslFactory. The factory reads the
 * configuration back through getKernelConfiguration, and stop deactivates the factory. mService
 * serves as the started flag, so a repeated start or stop does nothing.
 */
package de.renmevio.nyssr.impl.webserver.ssl;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplWebServerSsl implements IServiceStarter, IDependencies {
    private IService mService;
    private IKernelConfiguration mKernelConfiguration;

    //== Implementation of IServiceStarter ============================================================================
    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add( IKernelConfiguration.class );
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if( mService == null ) {
            // This must be stored before the factory is activated, because activate reads it back
            // through getKernelConfiguration.
            mKernelConfiguration = aServiceRegistry.getServiceOrThrow( IKernelConfiguration.class );
            IService service = new CWebServerSslFactory( this );
            service.activate( aServiceRegistry );
            // Assigned only after activate returns, so a failed activation leaves mService null
            // and a later start tries again.
            mService = service;
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if( mService != null ) {
            mService.deactivate( aServiceRegistry );
            mService = null;
        }
    }

    //== Implementation of IDependencies ==============================================================================
    @Override
    public @NotNull IKernelConfiguration getKernelConfiguration() {
        // Holds the value fetched in start, so it is only set once start has run.
        return mKernelConfiguration;
    }
}
