/*
 * Service starter for the ping consumer. CPacketConsumerPing declares its own dependencies, start
 * creates and activates one consumer, and stop deactivates and drops it.
 */
package de.renmevio.nyssr.impl.network.packet.consumer.ping;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplNetworkPacketConsumerPing implements IServiceStarter {
    private IService mService;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        CPacketConsumerPing.getDependencies(aDependencyList);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // A repeated start is ignored while a consumer exists, and stop does nothing when none is
        // running; a stop followed by a start creates a fresh consumer.
        if (mService == null) {
            mService = new CPacketConsumerPing();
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
