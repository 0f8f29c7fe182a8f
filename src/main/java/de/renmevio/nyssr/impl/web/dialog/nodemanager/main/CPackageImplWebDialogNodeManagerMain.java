/*
 * Starts and stops the node manager dialog factory for the service registry and serves as its
 * IDependencies. The registry is told which three services must exist. On start they are fetched,
 * and only then is the factory created and activated, because activation already uses them. Stop
 * deactivates the factory and clears it so a later start can build a new one. Until start has run,
 * every getter returns null.
 */
package de.renmevio.nyssr.impl.web.dialog.nodemanager.main;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplWebDialogNodeManagerMain implements IServiceStarter, IDependencies {


    /**
     * The running factory, or null when not started; it guards start and stop.
     */
    private IService mService;
    private INamespaceFactory mNamespaceFactory;
    private IHelperForLocalMicroServices mHelperForLocalMicroServices;
    private IRecordHelper mRecordHelper;


    public CPackageImplWebDialogNodeManagerMain() {
    }


    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
        // These three entries match the services fetched in start; a service needed there must
        // also be listed here.
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(IHelperForLocalMicroServices.class);
        aDependencyList.add(IRecordHelper.class);
    }

    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {

        // A second start while running does nothing, so the factory is never activated twice.
        if (mService != null) {
            return;
        }

        //------------------------------------------------------------------------------------------
        //  get all needed dependencies
        //------------------------------------------------------------------------------------------

        mNamespaceFactory =
                aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);

        // getServiceOrThrow stops start here if a service is missing, before any factory exists.
        mHelperForLocalMicroServices =
                aServiceRegistry.getServiceOrThrow(
                        IHelperForLocalMicroServices.class);

        mRecordHelper =
                aServiceRegistry.getServiceOrThrow(IRecordHelper.class);

        //------------------------------------------------------------------------------------------
        //  create and activate the service
        //------------------------------------------------------------------------------------------

        mService = new C00402NodeManagerMainFactory(this);
        // Activation needs getNamespaceFactory, so the fields above must be set first.
        mService.activate(aServiceRegistry);
    }

    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {

        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Clearing the field lets a later start create a fresh factory.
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

    @Override
    public IRecordHelper getRecordHelper() {
        return mRecordHelper;
    }
}
