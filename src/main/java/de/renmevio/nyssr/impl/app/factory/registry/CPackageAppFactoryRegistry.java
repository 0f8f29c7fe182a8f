package de.renmevio.nyssr.impl.app.factory.registry;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * The package for application factory registry.
 */
// tag::Private_Mesh_Services_or_Registries_CPackageAppFactoryRegistry[]
public final class CPackageAppFactoryRegistry implements IServiceStarter {
    /**
     * Null while stopped. start and stop test it, so repeated calls do nothing.
     */
    private IService mService;                  // The application factory registry instance

    /**
     * Get all dependencies.
     *
     * @param aDependencyList The list to add the dependencies.
     */
    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        CAppFactoryRegistry.addDependencies(aDependencyList);
    }

    /**
     * Activate the registry.
     *
     * @param aServiceRegistry The service registry.
     *
     * @throws Exception For error
     */
    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // A second start without a stop keeps the existing registry, so this starter registers
        // only one instance.
        if (mService == null) {
            mService = new CAppFactoryRegistry();
            mService.activate(aServiceRegistry);
        }
    }

    /**
     * Deactivate the registry.
     *
     * @param aServiceRegistry The service registry.
     *
     * @throws Exception For error
     */
    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Clearing it lets a later start build a fresh registry with an empty factory map.
            mService = null;
        }
    }
}
// end::Private_Mesh_Services_or_Registries_CPackageAppFactoryRegistry[]
