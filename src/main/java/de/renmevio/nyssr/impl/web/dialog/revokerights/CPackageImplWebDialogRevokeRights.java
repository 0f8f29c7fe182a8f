/*
 * Starts and stops the revoke-rights dialog service, and also supplies that service's
 * dependencies. It declares two needed services, fetches them from the registry on start, then
 * creates and activates the factory, passing itself in as the dependency source. The mService
 * field guards both directions so repeated start or stop calls have no effect.
 */
package de.renmevio.nyssr.impl.web.dialog.revokerights;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplWebDialogRevokeRights implements IServiceStarter, IDependencies {

    private IService mService;

    private INamespaceFactory mNamespaceFactory;
    private IHelperForLocalMicroServices mHelperForLocalMicroServices;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(IHelperForLocalMicroServices.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService == null) {
            // Both services are fetched before the factory is created, because activate reads the
            // namespace factory through getNamespaceFactory.
            mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
            mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow(IHelperForLocalMicroServices.class);
            mService = new C00314RevokeRightsFactory(this);
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Reset to null so a later start builds and activates a fresh factory.
            mService = null;
        }
    }

    @NotNull
    @Override
    public INamespaceFactory getNamespaceFactory() {
        return mNamespaceFactory;
    }

    @Override
    public IHelperForLocalMicroServices getHelperForLocalMicroServices() {
        return mHelperForLocalMicroServices;
    }

}
