package de.renmevio.nyssr.impl.remoteskin.dialog.monitor;

import de.renmevio.nyssr.cli.ICommandLineInterface;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Main entry point to start remote skin dialog monitor service for inclusion into the nyssr kernel.
 */
public class CPackageImplRemoteSkinDialogMonitor implements IServiceStarter, IDependencies {
    /**
     * Null means not started. start() and stop() check it, so calling either one twice does
     * nothing.
     */
    private IService mService = null;

    private INamespaceFactory mNamespaceFactory;
    private IHelperForLocalMicroServices mHelperForLocalMicroServices;
    private IKernelConfiguration mKernelConfiguration;

    /**
     * Declare the service dependencies for dialog monitor service.
     *
     * @param aDependencyList list to add all services as dependencies.
     */
    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(ICommandLineInterface.class);
        aDependencyList.add(IHelperForLocalMicroServices.class);
        aDependencyList.add(IKernelConfiguration.class);
    }

    /**
     * Lookup services required by us and start the actual service in this namespace.
     *
     * @param aServiceRegistry the service registry to use for finding service and registering our own service.
     * @throws Exception generic porting for all errors.
     */
    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService == null) {
            // The dependencies are looked up before the monitor is created, because activate()
            // reads them back through IDependencies. A missing service throws and leaves mService
            // null.
            mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
            mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow(IHelperForLocalMicroServices.class);
            mKernelConfiguration = aServiceRegistry.getServiceOrThrow(IKernelConfiguration.class);

            mService = new CDialogMonitor(this);
            // activate() creates the monitor namespace and registers the target in it.
            mService.activate(aServiceRegistry);
        }
    }

    /**
     * Stop the service.
     *
     * @throws Exception generic porting for all errors.
     */
    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Cleared so that a later start() builds a new monitor with an empty dialog map.
            mService = null;
        }
    }

    /**
     * Get namespace factory service to create and register the standalone namespace for this service.
     *
     * @return pointer to the service usable here.
     */
    @Override
    public INamespaceFactory getNamespaceFactory() {
        // Null until start() has looked the service up.
        return mNamespaceFactory;
    }

    /**
     * Get the helper service to register the micro service our dialogs implement as used by skins.
     *
     * @return service pointer usable here.
     */
    @Override
    public IHelperForLocalMicroServices getHelperForLocalMicroServices() {
        return mHelperForLocalMicroServices;
    }

    /**
     * Get access to user preferences backed by the kernel configuration service.
     *
     * @return pointer to preferences API to store and retrieve our user settings.
     */
    @Override
    public IKernelConfiguration getKernelConfiguration() {
        return mKernelConfiguration;
    }
}
