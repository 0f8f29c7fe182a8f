/*
 * Runs the lifecycle of one CPacketBuilderZip service. Start creates and activates it against the
 * service registry only when none exists, and stop deactivates it and clears the reference so a
 * later start builds a new one.
 */
package de.renmevio.nyssr.impl.network.packet.builder.zip;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplNetworkPacketBuilderZip implements IServiceStarter {
    private IService mService;


    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        CPacketBuilderZip.getDependencies(aDependencyList);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // Repeated starts do nothing while an instance is held.
        if (mService == null) {
            mService = new CPacketBuilderZip();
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
