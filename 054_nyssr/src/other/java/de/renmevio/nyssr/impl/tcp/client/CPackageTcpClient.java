/*
 * Plugs the TCP client factory into the service lifecycle: the factory declares the dependencies,
 * start creates and activates one factory, and stop deactivates it.
 */
package de.renmevio.nyssr.impl.tcp.client;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Service wrapper of service implementation.
 */
public final class CPackageTcpClient implements IServiceStarter {

    /**
     * Null while stopped, so repeated start or stop calls do nothing because of the null checks.
     */
    private IService mService;


    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {

        CTcpClientFactory.addDependencies(aDependencyList);
    }


    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {

        if (mService == null) {
            mService = new CTcpClientFactory();
            mService.activate(aServiceRegistry);
        }
    }


    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {

        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Cleared so that a later start builds a fresh factory instead of reusing a
            // deactivated one.
            mService = null;
        }
    }

}
