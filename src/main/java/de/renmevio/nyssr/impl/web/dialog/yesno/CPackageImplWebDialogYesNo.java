/*
 * Starts and stops the yes/no dialog factory as a service and supplies its dependencies. start
 * resolves the namespace factory and the micro service helper from the registry, then creates and
 * activates the factory, passing itself as IDependencies. stop deactivates the factory and drops
 * it.
 */
package de.renmevio.nyssr.impl.web.dialog.yesno;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplWebDialogYesNo
        implements IServiceStarter, de.renmevio.nyssr.impl.web.dialog.yesno.IDependencies {
    // variables

    private IService mService;

    private INamespaceFactory mNamespaceFactory;
    private IHelperForLocalMicroServices mHelperForLocalMicroServices;

    // constructors

    public CPackageImplWebDialogYesNo() {
        super();
    }

    // IServiceStarter implementation

    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
        // Declared so that both services can be resolved by getServiceOrThrow in start.
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(IHelperForLocalMicroServices.class);
    }

    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        // A second start while the service exists does nothing. The fields are filled before the
        // factory is built because its activate reads them through IDependencies.
        if (mService == null) {
            mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
            mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow(IHelperForLocalMicroServices.class);
            mService = new C00001YesNoFactory(this);
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Clearing the field lets a later start create a fresh factory.
            mService = null;
        }
    }

    // IDependencies

    @Override
    @NotNull
    public INamespaceFactory getNamespaceFactory() {
        // Null until start has run.
        return mNamespaceFactory;
    }

    @Override
    public IHelperForLocalMicroServices getHelperForLocalMicroServices() {
        return mHelperForLocalMicroServices;
    }
}
