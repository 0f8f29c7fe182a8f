/*
 * Starts and stops the preference manager service. It declares dependencies on the SYSTEM
 * namespace and the kernel configuration, fetches both on start, then creates and activates a
 * CPreferenceManager that reads them through the IDependencies getters. Stop deactivates the
 * manager and clears the reference, so a later start creates a fresh one.
 */
package de.renmevio.nyssr.impl.kernel.config.preferences.manager;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplKernelConfigPreferencesManager implements IServiceStarter, IDependencies {
    /**
     * Selects the namespace whose nid is SYSTEM. The same string declares the dependency and
     * fetches it, so the two must stay equal.
     */
    private static final String FILTER = "nid=SYSTEM";

    private IService mService;
    private INamespace mSystemNamespace;
    private IKernelConfiguration mKernelConfiguration;

    @Override
    public void getDependencies(final @NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(INamespace.class, FILTER);
        aDependencyList.add(IKernelConfiguration.class);
    }

    @Override
    public void start(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Both dependencies are fetched before the manager is built, because its activate
        // registers it with the system namespace's target registry straight away.
        if (mService == null) {
            mSystemNamespace = aServiceRegistry.getServiceOrThrow(INamespace.class, FILTER);
            mKernelConfiguration = aServiceRegistry.getServiceOrThrow(IKernelConfiguration.class);

            mService = new CPreferenceManager(this);
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }

    @Override
    public @NotNull INamespace getSystemNamespace() {
        return mSystemNamespace;
    }

    @Override
    public @NotNull IKernelConfiguration getKernelConfiguration() {
        return mKernelConfiguration;
    }
}
