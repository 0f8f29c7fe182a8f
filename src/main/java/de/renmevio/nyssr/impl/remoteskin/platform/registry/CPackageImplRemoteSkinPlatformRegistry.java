/*
 * Starts and stops the remote skin platform registry service, forwarding its empty dependency
 * list, creating and activating one registry on start and deactivating and releasing it on stop.
 */
package de.renmevio.nyssr.impl.remoteskin.platform.registry;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplRemoteSkinPlatformRegistry implements IServiceStarter
{
    private IService mService;

    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        CRemoteSkinPlatformRegistry.addDependencies(aDependencyList);
    }

    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // The null check makes repeated start calls harmless; clearing the field in stop allows a
        // later restart with a new, empty registry.
        if (mService == null) {
            mService = new CRemoteSkinPlatformRegistry();
            mService.activate(aServiceRegistry);
        }
    }

    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }
}
