/*
 * Starts and stops the choose-node dialog service. It declares the namespace factory and the local
 * micro service helper as dependencies and fetches both at start. It then passes itself as
 * IDependencies to a new factory and activates that factory.
 */
package de.renmevio.nyssr.impl.web.dialog.choosenode;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplWebDialogChooseNode implements IServiceStarter, IDependencies {
    private IService mService;
    private INamespaceFactory mNamespaceFactory;
    private IHelperForLocalMicroServices mHelperForLocalMicroServices;

    public CPackageImplWebDialogChooseNode() {
    }

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(IHelperForLocalMicroServices.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Start does nothing while a factory exists. Both dependencies are fetched before the
        // factory is built, because activate reads the namespace factory immediately.
        if(mService == null) {
            mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
            mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow(IHelperForLocalMicroServices.class);
            mService = new C00401ChooseNodeFactory(this);
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if(mService != null) {
            mService.deactivate(aServiceRegistry);
            // Clearing the field lets a later start build a fresh factory.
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
