/*
 * Starts and stops one CAppFactory service and lends it, as IDependencies, the namespace factory
 * and record helper fetched from the service registry. start fetches both before creating and
 * activating the factory, and stop deactivates it and drops the reference. Whether mService is
 * null decides whether start or stop does anything.
 */
package de.renmevio.nyssr.impl.web.app.nodemanager;

import de.renmevio.nyssr.message.IMicroServiceTransportHandler;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Starter for this package; it also serves as the IDependencies that CAppFactory receives.
 */
public class CPackageImplWebAppNodeManager implements IServiceStarter, IDependencies {
    /**
     * Null means stopped. It is set before activate runs and cleared after deactivate, and while
     * it is set a repeated start returns at once.
     */
    private IService mService = null;
    private INamespaceFactory mNamespaceFactory;
    private IRecordHelper mRecordHelper;

    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(IRecordHelper.class);
        aDependencyList.add(IMicroServiceTransportHandler.class);
    }

    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        if (mService == null) {
            // These services are fetched before the factory is created, because the factory
            // receives this object as its IDependencies.
            mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
            mRecordHelper = aServiceRegistry.getServiceOrThrow(IRecordHelper.class);
            mService = new CAppFactory(this);
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // This is reached only if deactivate returns normally, and it lets a new start build a
            // fresh factory.
            mService = null;
        }
    }

    @Override
    public @NotNull INamespaceFactory getNamespaceFactory() {
        // This is null before the first start. stop does not clear it.
        return mNamespaceFactory;
    }

    @Override
    public @NotNull IRecordHelper getRecordHelper() {
        return mRecordHelper;
    }
}
