/*
 * Acts as the service starter for the instance registry and as its dependency provider.
 * getDependencies declares the four required services; start fetches them, then builds and
 * activates a CAppInstanceRegistry that reads them back through IDependencies. stop deactivates it
 * and forgets it, so start can run again.
 */
package de.renmevio.nyssr.impl.app.instance.registry;

import de.renmevio.nyssr.impl.app.IApplicationPresetRegistry;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageAppInstanceRegistry implements IServiceStarter, IDependencies {
    private IApplicationPresetRegistry mApplicationPresetRegistry;
    private IKernelConfiguration mKernelConfiguration;
    private IService mService;
    private IRecordHelper mRecordHelper;
    private INameDb mNameDb;

    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(IKernelConfiguration.class);
        aDependencyList.add(IApplicationPresetRegistry.class);
        aDependencyList.add(IRecordHelper.class);
        aDependencyList.add(INameDb.class);
    }

    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // The null check makes repeated start calls do nothing while a registry is active.
        if (mService == null) {
            // All services are fetched before construction because the registry gets this object
            // as IDependencies and its activate already reads the kernel configuration.
            mKernelConfiguration = aServiceRegistry.getServiceOrThrow(IKernelConfiguration.class);
            mApplicationPresetRegistry = aServiceRegistry.getServiceOrThrow(IApplicationPresetRegistry.class);
            mRecordHelper = aServiceRegistry.getServiceOrThrow(IRecordHelper.class);
            mNameDb = aServiceRegistry.getServiceOrThrow(INameDb.class);
            mService = new CAppInstanceRegistry(this);
            mService.activate(aServiceRegistry);
        }
    }

    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Clearing the reference lets a later start create and activate a fresh registry;
            // repeated stop calls do nothing.
            mService = null;
        }
    }

    @Override
    public IApplicationPresetRegistry getApplicationPresetRegistry() {
        return mApplicationPresetRegistry;
    }

    @Override
    public IKernelConfiguration getKernelConfiguration() {
        return mKernelConfiguration;
    }

    @Override
    public INameDb getNameDb() {
        return mNameDb;
    }

    @Override
    public IRecordHelper getRecordHelper() {
        return mRecordHelper;
    }
}
