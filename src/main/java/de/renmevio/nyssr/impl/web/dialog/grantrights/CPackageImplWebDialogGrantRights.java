/*
 * Starts and stops the grant-rights dialog service for the service registry. It declares the
 * namespace factory and the local micro-service helper as dependencies and fetches both on start.
 * It then builds and activates a C00308GrantRightsFactory that is given this object, through which
 * it can reach those two services. Stop deactivates that service and clears it.
 */
package de.renmevio.nyssr.impl.web.dialog.grantrights;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Provides the web dialog for granting rights to a role.
 */
public class CPackageImplWebDialogGrantRights implements IServiceStarter, IDependencies{

    private IService mService;
    private INamespaceFactory mNamespaceFactory;
    private IHelperForLocalMicroServices mHelperForLocalMicroServices;

    public CPackageImplWebDialogGrantRights(){}

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(IHelperForLocalMicroServices.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // A second start does nothing while a service is active.
        if(mService == null) {
            // Fetched before the factory is built, so the getters already return them when it is
            // activated.
            mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
            mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow(IHelperForLocalMicroServices.class);
            mService =  new C00308GrantRightsFactory(this);
            mService.activate(aServiceRegistry);
        }

    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if(mService != null) {
            mService.deactivate(aServiceRegistry);
            // Cleared so that a later start builds a fresh service.
            mService = null;
        }
    }

    @Override
    @NotNull
    public INamespaceFactory getNamespaceFactory(){
        return mNamespaceFactory;
    }

    @Override
    public IHelperForLocalMicroServices getHelperForLocalMicroServices() {
        return mHelperForLocalMicroServices;
    }

}
