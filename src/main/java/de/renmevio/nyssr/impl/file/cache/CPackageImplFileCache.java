/*
 * Starts and stops one CFileCache for the service framework. start creates and activates a cache
 * only when none is held, so repeated calls do nothing. stop deactivates the cache and drops the
 * reference, so a later start builds a fresh cache with an empty file list.
 */
package de.renmevio.nyssr.impl.file.cache;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplFileCache implements IServiceStarter {

    private IService mService = null;

    @Override
    public void getDependencies(final @NotNull IServiceDependencyList aDependencyList) {
        CFileCache.getDependencies(aDependencyList);
    }

    @Override
    public void start(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService == null) {
            mService = new CFileCache();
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
}
