/*
 * Service starter that publishes a CPacketFactoryRegistry under the IPacketFactoryRegistry type on
 * start and removes that service type on stop. It declares no dependencies, and starters that need
 * the registry list it among theirs.
 */
package de.renmevio.nyssr.impl.network.packet.factory.registry;

import de.renmevio.nyssr.network.packets.IPacketFactoryRegistry;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplNetworkPacketFactoryRegistry implements IServiceStarter {

    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aList) {
    }

    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry) {
        // Each start creates a fresh registry, so factories registered before a stop are not
        // present after the next start.
        aServiceRegistry.registerService(IPacketFactoryRegistry.class, new CPacketFactoryRegistry());
    }

    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry) {
        aServiceRegistry.deregisterServiceType(IPacketFactoryRegistry.class);
    }
}
