/*
 * Starts and stops the CLI target as a service and hands it the namespace registry through
 * IDependencies. start creates and activates the target only once. stop deactivates it and clears
 * the reference, so a later start builds a new one. getNamespaceRegistry returns null until start
 * has run.
 */
package de.renmevio.nyssr.impl.cli;

import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.target.registry.ITargetRegistry;

import org.jetbrains.annotations.NotNull;

public class CPackageImplCli implements IServiceStarter, IDependencies {
    private IService mService = null;
    private INamespaceRegistry mNamespaceRegistry;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        // These are the registries and the SYSTEM namespace that the target looks up in activate
        // and asyncStartTarget.
        aDependencyList.add(INamespaceRegistry.class);
        aDependencyList.add(ITargetRegistry.class);
        aDependencyList.add(INamespace.class, "nid=SYSTEM");
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService == null) {
            // This must be set before activate, because activate reads the namespace registry back
            // through this object.
            mNamespaceRegistry = aServiceRegistry.getServiceOrThrow(INamespaceRegistry.class);
            mService = new CCommandLineInterfaceTarget(this);
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }

    @Override
    public INamespaceRegistry getNamespaceRegistry() {
        return mNamespaceRegistry;
    }
}
