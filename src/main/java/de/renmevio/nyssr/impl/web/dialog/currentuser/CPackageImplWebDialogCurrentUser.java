/*
 * Package starter for the current-user dialog. It declares the namespace factory and the local
 * micro service helper as dependencies and fetches both in start. It then hands itself, as
 * IDependencies, to a new C00315CurrentUserFactory and activates that service. Stop deactivates
 * the service and clears the reference, so repeated start or stop calls do nothing.
 */
package de.renmevio.nyssr.impl.web.dialog.currentuser;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplWebDialogCurrentUser implements IServiceStarter, IDependencies {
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
            // Both services are stored before the factory is built, because the factory receives
            // this object and reads them through its getters.
            mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
            mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow(IHelperForLocalMicroServices.class);
            mService = new C00315CurrentUserFactory(this);
            mService.activate(aServiceRegistry); // Can throw exception
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry); // Can throw exception
            // The reference is cleared only after deactivate returns; if deactivate throws,
            // mService stays set and a later stop calls it again.
            mService = null;
        }
    }
    
    @Override
    @NotNull
    public INamespaceFactory getNamespaceFactory() {
        return mNamespaceFactory;
    }

    @Override
    public IHelperForLocalMicroServices getHelperForLocalMicroServices() {
        return mHelperForLocalMicroServices;
    }

}
