/*
 * Runs the application manager as a startable service. It lists the services it needs, fetches
 * each one from the registry on start, and then builds a CApplicationManager that is given this
 * object as its IDependencies and reads those services back through the getters. start does
 * nothing while a manager exists. stop deactivates the manager and drops it, so a later start
 * builds a new one. The getters return null until start has stored the services.
 */
package de.renmevio.nyssr.impl.app.manager;

import de.renmevio.nyssr.app.IApplicationFactoryRegistry;
import de.renmevio.nyssr.app.IApplicationInstanceRegistry;
import de.renmevio.nyssr.impl.app.IApplicationPresetRegistry;
import de.renmevio.nyssr.impl.app.instance.registry.IInternalApplicationInstanceRegistry;
import de.renmevio.nyssr.impl.shutdown.IShutDownHandler;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplApplicationManager implements IServiceStarter, IDependencies {

    /**
     * Non-null only between a successful start and the next stop, and acts as the running flag
     * both methods check.
     */
    private                          IService                         mService                            = null;
    private                          IApplicationInstanceRegistry     mApplicationInstanceRegistry        ;
    private                          IInternalApplicationInstanceRegistry mInternalApplicationInstanceRegistry;
    private                          IRecordHelper                    mRecordHelper                       ;
    private                          INamespaceFactory                mNamespaceFactory                   ;
    private                          IApplicationFactoryRegistry      mApplicationFactoryRegistry         ;
    private                          IApplicationPresetRegistry       mApplicationPresetRegistry          ;

    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
        // These are the service classes start later looks up with getServiceOrThrow.
        aDependencyList.add(IApplicationInstanceRegistry.class);
        aDependencyList.add(IInternalApplicationInstanceRegistry.class);
        aDependencyList.add(IApplicationPresetRegistry.class);
        aDependencyList.add(IApplicationFactoryRegistry.class);
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(IRecordHelper.class);
        aDependencyList.add(IShutDownHandler.class);
    }

    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        if(mService == null) {
            // The fields are filled before the manager is created because the manager receives
            // this object and may read them during activate. If a lookup throws, mService stays
            // null, so calling start again repeats every lookup.
            mApplicationPresetRegistry = aServiceRegistry.getServiceOrThrow(IApplicationPresetRegistry.class);
            mApplicationFactoryRegistry = aServiceRegistry.getServiceOrThrow(IApplicationFactoryRegistry.class);
            mApplicationInstanceRegistry = aServiceRegistry.getServiceOrThrow(IApplicationInstanceRegistry.class);
            mInternalApplicationInstanceRegistry = aServiceRegistry.getServiceOrThrow(IInternalApplicationInstanceRegistry.class);
            mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
            mRecordHelper = aServiceRegistry.getServiceOrThrow(IRecordHelper.class);
            mService = new CApplicationManager(this);
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        if(mService != null) {
            // mService is cleared only after deactivate returns, so if deactivate throws, the old
            // manager is kept and stop can be retried. The dependency fields are left set.
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }

    @Override
    public IApplicationInstanceRegistry getApplicationInstanceRegistry() {
        // Returns whatever start stored, or null if start has not yet reached this lookup.
        return mApplicationInstanceRegistry;
    }

    @Override
    public IInternalApplicationInstanceRegistry getInternalApplicationInstanceRegistry() {
        return mInternalApplicationInstanceRegistry;
    }

    @Override
    public IApplicationPresetRegistry getApplicationPresetRegistry() {
        return mApplicationPresetRegistry;
    }

    @Override
    public IApplicationFactoryRegistry getApplicationFactoryRegistry() {
        return mApplicationFactoryRegistry;
    }

    @Override
    public INamespaceFactory getNamespaceFactory() {
        return mNamespaceFactory;
    }

    @Override
    public IRecordHelper getRecordHelper() {
        return mRecordHelper;
    }

}
