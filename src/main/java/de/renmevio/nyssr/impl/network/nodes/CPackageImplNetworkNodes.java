/*
 * Runs the node information service for the service registry and supplies it with its
 * dependencies. getDependencies declares the kernel configuration, namespace factory, name
 * database and the SYSTEM namespace. start then fetches the first three from the registry into
 * fields and builds a CNodeInfoDatabase, passing this object as its IDependencies. stop
 * deactivates that instance.
 */
package de.renmevio.nyssr.impl.network.nodes;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplNetworkNodes implements IServiceStarter, IDependencies {

    private IService mService;
    private IKernelConfiguration mKernelConfiguration;
    private INameDb mNameDb;
    private INamespaceFactory mNamespaceFactory;

    @Override
    public void getDependencies(final @NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(IKernelConfiguration.class);
        aDependencyList.add(INamespaceFactory.class);
        aDependencyList.add(INameDb.class);
        // asyncStartTarget registers a nano service in the SYSTEM namespace
        aDependencyList.add(INamespace.class, "nid=SYSTEM");
    }

    @Override
    public void start(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // The null check makes a repeated start do nothing while an instance runs; if any lookup
        // throws, mService stays null and a later start tries again.
        if (mService == null) {
            this.mKernelConfiguration = aServiceRegistry.getServiceOrThrow(IKernelConfiguration.class);
            this.mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
            this.mNameDb = aServiceRegistry.getServiceOrThrow(INameDb.class);

            // The fields are set before this line, so the getters already return them when the
            // service is built with this object.
            this.mService = new CNodeInfoDatabase(this);
            this.mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // mService is cleared only after deactivate returns, so if deactivate throws, the instance
        // is kept and stop can be called again.
        if (mService != null) {
            this.mService.deactivate(aServiceRegistry);
            this.mService = null;
        }
    }

    /**
     * These getters return null before the first start, and stop does not clear the fields, so
     * they keep the last fetched values.
     */
    @Override
    public IKernelConfiguration getKernelConfiguration() {
        return this.mKernelConfiguration;
    }

    @Override
    public INamespaceFactory getNamespaceFactory() {
        return this.mNamespaceFactory;
    }

    @Override
    public INameDb getNameDb() {
        return this.mNameDb;
    }

}
