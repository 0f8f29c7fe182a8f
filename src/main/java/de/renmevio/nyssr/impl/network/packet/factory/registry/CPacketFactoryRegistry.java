/*
 * Maps each packet type to one factory, keyed by the type that the factory reports from getType.
 */
package de.renmevio.nyssr.impl.network.packet.factory.registry;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.network.packets.EPacketType;
import de.renmevio.nyssr.network.packets.IPacketFactory;
import de.renmevio.nyssr.network.packets.IPacketFactoryRegistry;

import java.util.HashMap;
import java.util.Map;

final class CPacketFactoryRegistry implements IPacketFactoryRegistry {

    private static final ILogger LOG = CLoggerFactory.getLogger(CPacketFactoryRegistry.class);

    private final Map<EPacketType, IPacketFactory> mFactories = new HashMap<>();

    @Override
    public void deregisterPacketFactory(final IPacketFactory aFactory) {
        // Removes whatever factory is stored under the given factory's type, even when a different
        // instance of that type is the one registered.
        final EPacketType type = aFactory.getType();
        if(mFactories.containsKey(type)) {
            mFactories.remove(type);
        }
    }

    @Override
    public IPacketFactory getPacketFactory(final EPacketType aType) {
        // An unknown type is logged as an error and null is returned, so callers must handle null.
        final IPacketFactory factory = mFactories.get(aType);
        if (factory == null) {
            LOG.error("Unknown Packet Type {}", aType);
        }

        return factory;
    }

    @Override
    public void registerPacketFactory(final IPacketFactory aFactory) {
        final EPacketType type = aFactory.getType();
        // A second factory of the same type replaces the first. For example, two factories that
        // both report UNKNOWN cannot be registered together.
        mFactories.put(type, aFactory);
    }
}
