/*
 * Starts the file store service once seven platform services can be fetched, and hands those
 * services to it through IDependencies. The registry side asks getDependencies for the needed
 * types. Then start fetches each one with getServiceOrThrow, which throws if a service is absent,
 * builds a CFileStore with this object as its dependency source, and activates it. stop
 * deactivates that instance and drops it, so a later start builds a fresh one. The fields are set
 * only in start, so the getters return null before then.
 */
package de.renmevio.nyssr.impl.file.store.service;

import de.renmevio.nyssr.job.IJobEngineFactory;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

public class CPackageImplFileStoreApp implements IServiceStarter, IDependencies {

    /**
     * Holds the running service; null means not started, and start and stop both test it so that
     * repeated calls do nothing.
     */
    private IService                        mService;
    private IKernelConfiguration           mKernelConfiguration;
    private ITimerManager                  mTimerManager;
    private IJobEngineFactory              mJobEngineFactory;
    private INamespaceFactory              mNamespaceFactory;
    private INamespaceRegistry             mNamespaceRegistry;
    private IHelperForLocalMicroServices    mHelperForLocalMicroServices;
    private IRecordHelper                  mRecordHelper;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(IKernelConfiguration.class);
        aDependencyList.add(ITimerManager.class);
        aDependencyList.add(IJobEngineFactory.class);
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(INamespaceRegistry.class);
        aDependencyList.add(IHelperForLocalMicroServices.class);
        aDependencyList.add(IRecordHelper.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // A second start without a stop keeps the existing instance and fetches nothing again.
        if (mService == null) {
            mKernelConfiguration = aServiceRegistry.getServiceOrThrow(IKernelConfiguration.class);
            mTimerManager = aServiceRegistry.getServiceOrThrow(ITimerManager.class);
            mJobEngineFactory = aServiceRegistry.getServiceOrThrow(IJobEngineFactory.class);
            mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
            mNamespaceRegistry = aServiceRegistry.getServiceOrThrow(INamespaceRegistry.class);
            mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow(IHelperForLocalMicroServices.class);
            mRecordHelper = aServiceRegistry.getServiceOrThrow(IRecordHelper.class);
            // The fields are assigned first so that the IDependencies getters already return the
            // fetched services when CFileStore receives this object.
            mService = new CFileStore(this);
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Clearing the field lets a later start create and activate a new CFileStore.
            mService = null;
        }
    }

    @Override
    public @NotNull IKernelConfiguration getKernelConfiguration() {
        return mKernelConfiguration;
    }

    @Override
    public @NotNull ITimerManager getTimerManager() {
        return mTimerManager;
    }

    @Override
    public @NotNull IJobEngineFactory getJobEngineFactory() {
        return mJobEngineFactory;
    }

    @Override
    public @NotNull INamespaceFactory getNamespaceFactory() {
        return mNamespaceFactory;
    }

    @Override
    public @NotNull INamespaceRegistry getNamespaceRegistry() {
        return mNamespaceRegistry;
    }

    @Override
    public @NotNull IHelperForLocalMicroServices getHelperForLocalMicroServices() {
        return mHelperForLocalMicroServices;
    }

    @Override
    public @NotNull IRecordHelper getRecordHelper() {
        return mRecordHelper;
    }

}
