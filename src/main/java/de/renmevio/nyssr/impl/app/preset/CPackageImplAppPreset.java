/*
 * Starts and stops the preset registry as a service module: its dependencies come from the
 * registry class, start creates and activates one registry only when none is held, and stop
 * deactivates it and drops the reference so a later start builds a fresh one.
 */
package de.renmevio.nyssr.impl.app.preset;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * This class is the service-module provider for all classes and functions around the PresetRegistry
 *
 */
public final class CPackageImplAppPreset implements IServiceStarter {

    private IService mService;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        CApplicationPresetRegistry.addDependencies(aDependencyList);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Guards against a second start creating and registering another registry.
        if(mService == null){
            mService = new CApplicationPresetRegistry();
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if(mService != null) {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }
}
