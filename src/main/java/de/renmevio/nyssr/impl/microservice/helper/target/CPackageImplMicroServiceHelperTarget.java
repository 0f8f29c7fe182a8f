/*
 * Starts and stops the message target that links the helper to the message system. It fetches the
 * helper's private interface and the namespace factory on start. It then creates the target with
 * itself as the dependency provider and activates it, which creates the SYSTEM namespace and
 * registers the target there. Because it depends on IPrivateHelperForLocalMicroServices, it starts
 * only after the helper has registered that interface.
 */
package de.renmevio.nyssr.impl.microservice.helper.target;

import de.renmevio.nyssr.impl.microservice.helper.IPrivateHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.network.broadcast.IBroadcastService;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplMicroServiceHelperTarget implements IServiceStarter, IDependencies {
    private IService                            mService;
    private INamespaceFactory                   mNamespaceFactory;
    private IPrivateHelperForLocalMicroServices mPrivateHelperForLocalMicroServices;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(IPrivateHelperForLocalMicroServices.class);
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(IBroadcastService.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService == null) {
            // Both services are fetched before the target is created, because its activate reads
            // the namespace factory and its handlers later read the helper.
            mPrivateHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow(IPrivateHelperForLocalMicroServices.class);
            mNamespaceFactory                   = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
            mService = new CTargetForHelperForLocalMicroServices(this);
            mService.activate(aServiceRegistry);
        }        
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Deactivation clears the helper's target, so after stop the helper sends nothing until a
        // new target starts.
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }        
    }

    @Override
    @NotNull
    public IPrivateHelperForLocalMicroServices getPrivateHelperForLocalMicroServices() {
        return mPrivateHelperForLocalMicroServices;
    }

    @Override
    @NotNull
    public INamespaceFactory getNamespaceFactory() {
        return mNamespaceFactory;
    }
}
