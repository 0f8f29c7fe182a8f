/*
 * Service starter that creates a ping packet factory and registers it with the packet factory
 * registry service on start, then removes it again on stop. getDependencies lists the registry
 * type, which start and stop then look up.
 */
package de.renmevio.nyssr.impl.network.packet.factory.ping;

import de.renmevio.nyssr.network.packets.IPacketFactoryRegistry;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplNetworkPacketFactoryPing implements IServiceStarter {

    private CPacketFactoryPing mPingPacketFactory = null;

    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aList) {
        aList.add(IPacketFactoryRegistry.class);
    }

    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry) {
        final IPacketFactoryRegistry packetFactoryRegistry = aServiceRegistry.getService(IPacketFactoryRegistry.class);
        // With assertions disabled, a missing registry surfaces as a NullPointerException at the
        // register call below.
        assert (packetFactoryRegistry != null);

        mPingPacketFactory = new CPacketFactoryPing();
        packetFactoryRegistry.registerPacketFactory(mPingPacketFactory);
    }

    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry) {
        final IPacketFactoryRegistry packetFactoryRegistry = aServiceRegistry.getService(IPacketFactoryRegistry.class);
        // The factory is deregistered and the field cleared only while the registry can still be
        // looked up. Otherwise the field keeps the factory.
        if(packetFactoryRegistry != null) {
            packetFactoryRegistry.deregisterPacketFactory(mPingPacketFactory);
            mPingPacketFactory = null;
        }
    }
}
