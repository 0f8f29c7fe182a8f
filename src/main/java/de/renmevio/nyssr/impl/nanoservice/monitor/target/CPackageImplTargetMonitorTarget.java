/*
 * Runs one CTargetForTargetMonitor as a service. getDependencies hands the list to that target's
 * static helper. start creates and activates the target only while none is held. stop deactivates
 * it and clears the field, so a later start builds a new instance.
 */
package de.renmevio.nyssr.impl.nanoservice.monitor.target;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplTargetMonitorTarget implements IServiceStarter {

    private IService mService;

    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
        CTargetForTargetMonitor.addDependencies(aDependencyList);
    }

    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        // The null check makes a second start without a stop do nothing, so the target is never
        // activated or registered twice.
        if (mService == null) {
            mService = new CTargetForTargetMonitor();
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }

}
