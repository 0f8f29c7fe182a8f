package de.renmevio.nyssr.impl.nanoservice.target;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Starts one nanoservice registry target for this package and stops it again.
 */
public final
class CPackageImplNanoServiceTarget implements IServiceStarter {

    private CTargetForNanoServiceRegistry mService;

    /**
     * Return the list of all required services
     * <p>
     * Will be called on the services that provide the IServiceStarter interface.
     *
     * @param aDependencyList the dependency list to add
     */
    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
        CTargetForNanoServiceRegistry.addDependencies(aDependencyList);
    }

    /**
     * Starts the packages services.
     * <p>
     * Will be called on the services that provide the IServiceStarter interface.
     *
     * @param aServiceRegistry the service registry for the services
     * @throws CException it is not possible to start the service
     */
    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws CException {
        // Only the first start creates and activates a target, so a repeated start does not
        // register a second one.
        if( mService == null ) {
            mService = new CTargetForNanoServiceRegistry();
            mService.activate(aServiceRegistry);
        }
    }

    /**
     * Stops the packages services.
     * <p>
     * Will be called on the services that provide the IServiceStarter interface.
     *
     * @param aServiceRegistry the service registry for the services
     * @throws Exception it is not possible to stop the service
     */
    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        // The field is cleared after deactivation, so a later start builds and activates a fresh
        // target.
        if( mService != null ) {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }
}
