/*
 * Starts and stops the timer target as a service: getDependencies forwards to the target's static
 * dependency declaration, start creates and activates one CTargetForTimerManager, and stop
 * deactivates it and clears the field. A second start while an instance is held does nothing, a
 * stop with none held does nothing, and a start after a stop builds a fresh instance.
 */
package de.renmevio.nyssr.impl.timer.target;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplTimerTarget implements IServiceStarter {
    private IService mService;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        CTargetForTimerManager.addDependencies(aDependencyList);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService == null) {
            mService = new CTargetForTimerManager();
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
