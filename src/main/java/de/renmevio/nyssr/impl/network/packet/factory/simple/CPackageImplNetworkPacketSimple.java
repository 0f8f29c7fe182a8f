/*
 * Service starter that registers a CSimplePacketFactory with the packet factory registry on start
 * and deregisters it on stop. The registry is its only dependency.
 */
package de.renmevio.nyssr.impl.network.packet.factory.simple;

import de.renmevio.nyssr.network.packets.IPacketFactoryRegistry;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplNetworkPacketSimple implements IServiceStarter {

    /**
     * Held in a static field, so it is shared by every instance of this starter, and each start
     * overwrites it.
     */
    private static CSimplePacketFactory mSimplePacketFactory = null;

    @Override
    public void getDependencies(@NotNull final IServiceDependencyList aList) {
        aList.add(IPacketFactoryRegistry.class);
    }

    @Override
    public void start(@NotNull final IServiceRegistry aServiceRegistry) {

        final IPacketFactoryRegistry centralPacketFactory = aServiceRegistry.getService(IPacketFactoryRegistry.class);
        // With assertions disabled, a missing registry ends in a NullPointerException at the
        // register call.
        assert (centralPacketFactory != null);

        mSimplePacketFactory = new CSimplePacketFactory();
        centralPacketFactory.registerPacketFactory(mSimplePacketFactory);
    }

    @Override
    public void stop(@NotNull final IServiceRegistry aServiceRegistry) {
        final IPacketFactoryRegistry centralPacketFactory = aServiceRegistry.getService(IPacketFactoryRegistry.class);
        // The factory is removed and the field cleared only while the registry can still be looked
        // up.
        if (centralPacketFactory != null) {
            centralPacketFactory.deregisterPacketFactory(mSimplePacketFactory);
            mSimplePacketFactory = null;
        }
    }
}
