/*
 * Starts and stops the client node UI through the service lifecycle. getDependencies declares the
 * services, then start fetches four of them with getServiceOrThrow, stores them in fields, creates
 * the target with this object as its dependency source, and activates it. The getters only return
 * those stored fields, so they yield null until start has run. stop deactivates the target and
 * drops it, while the stored services stay set.
 */
package de.renmevio.nyssr.impl.client.node.ui;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.microservice.collector.IMicroServiceRegistryCollector;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

/**
 * Service starter of the client node UI. It owns the one CUiStarterTarget, which opens the connect
 * dialog and later the app chooser frame, and serves as its IClientNodeDependencies.
 */
public class CPackageImplClientNodeUi implements IServiceStarter, IClientNodeDependencies {

    /**
     * Doubles as the running flag: it is non-null only between start and stop.
     */
    private IService mService;
    private IKernelConfiguration mKernelConfiguration;
    private ITimerManager mTimerManager;
    private IMicroServiceRegistryCollector mMicroServiceRegistryCollector;
    private INamespaceFactory mNamespaceFactory;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        // These four are the services start fetches with getServiceOrThrow.
        aDependencyList.add(IKernelConfiguration.class);
        aDependencyList.add(ITimerManager.class);
        aDependencyList.add(IMicroServiceRegistryCollector.class);
        aDependencyList.add(INamespaceFactory.class);
        // the target observes notifications in the SYSTEM namespace when it starts
        aDependencyList.add(INamespace.class, "nid=SYSTEM");
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // A second start while running does nothing, so no second target or namespace is created.
        if (mService == null) {
            mKernelConfiguration = aServiceRegistry.getServiceOrThrow(IKernelConfiguration.class);
            mTimerManager = aServiceRegistry.getServiceOrThrow(ITimerManager.class);
            mMicroServiceRegistryCollector = aServiceRegistry.getServiceOrThrow(IMicroServiceRegistryCollector.class);
            mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
            // The fields must be set before this line, because the target's activate calls
            // getNamespaceFactory on this object right away.
            mService = new CUiStarterTarget(this);
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Clearing it lets a later start build a fresh target.
            mService = null;
        }
    }

    @Override
    public IKernelConfiguration getKernelConfiguration() {
        return mKernelConfiguration;
    }

    @Override
    public ITimerManager getTimerManager() {
        return mTimerManager;
    }

    @Override
    public IMicroServiceRegistryCollector getMicroServiceRegistryCollector() {
        return mMicroServiceRegistryCollector;
    }

    @Override
    public INamespaceFactory getNamespaceFactory() {
        return mNamespaceFactory;
    }
}
