package de.renmevio.nyssr.impl.app.factory.registry.target;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * The services that enable communication with remote Applications.
 * <p>
 * This is the package only.
 */
// tag::Private_Mesh_Services_or_Registries_CPackageAppFactoryRegistryTarget[]
public final class CPackageAppFactoryRegistryTarget implements IServiceStarter {
    /**
     * Null while stopped. start and stop test it, so repeated calls do nothing.
     */
    private IService mService;

    /**
     * Get all dependencies.
     *
     * @param aDependencyList The list to add the dependencies.
     */
    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        // Declares the namespace factory, record helper, name database and application factory
        // registry as required services.
        CTargetForApplicationFactoryRegistry.addDependencies(aDependencyList);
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
        if (mService == null) {
            // A second start without a stop keeps the existing target instead of registering
            // another.
            mService = new CTargetForApplicationFactoryRegistry();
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
            // After stop, a new start builds a new target and adds its handlers again.
            mService = null;
        }
    }
}
// end::Private_Mesh_Services_or_Registries_CPackageAppFactoryRegistryTarget[]
