/*
 * Starts and stops the CUniqueInteger service, which declares no dependencies. start creates and
 * activates an instance only while none is held, and stop deactivates it and drops the reference.
 * Repeated calls therefore have no further effect, and a start after a stop creates a new
 * instance.
 */
package de.renmevio.nyssr.impl.unique.integer;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplUniqueInteger implements IServiceStarter {
    private IService mService;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {

    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService == null) {
            mService = new CUniqueInteger();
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
