/*
 * Starts the link collector as a kernel service after the namespace factory, the microservice
 * helper and the kernel configuration are available. start creates and activates at most one
 * target, and stop deactivates it and clears the reference, so a later start builds a new one.
 */
package de.renmevio.nyssr.impl.link.collector;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplLinkCollector implements IServiceStarter {

    private IService mService = null;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(IHelperForLocalMicroServices.class);
        aDependencyList.add(IKernelConfiguration.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Repeated start calls leave the running target unchanged.
        if (mService == null){
            mService = new CLinkCollectorTarget();
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null){
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }
}
