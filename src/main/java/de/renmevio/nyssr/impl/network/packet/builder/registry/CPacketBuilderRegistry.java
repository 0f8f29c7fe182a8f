/*
 * Maps a one-character packet type to the builder for it. On activation it publishes itself in the
 * service registry under the packet builder registry interface, and it withdraws on deactivation.
 * Builders are added and removed by the type they report, and a lookup by type returns the
 * builder, or logs an error and returns null.
 */
package de.renmevio.nyssr.impl.network.packet.builder.registry;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.network.packets.IPacketBuilder;
import de.renmevio.nyssr.network.packets.IPacketBuilderRegistry;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

final class CPacketBuilderRegistry implements IPacketBuilderRegistry, IService {

    // == Fields ==
    private static final ILogger LOG = CLoggerFactory.getLogger(CPacketBuilderRegistry.class);

    private final Map<Character, IPacketBuilder> mBuilders = new HashMap<>();


    // == Methods ==
    public static void getDependencies(IServiceDependencyList aDependencyList) {
        // no dependencies
    }


    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) {
        LOG.debug("Activate {}", getClass().getSimpleName());
        // Registering under the interface type lets services that look up IPacketBuilderRegistry
        // find this instance.
        aServiceRegistry.registerService(IPacketBuilderRegistry.class, this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        LOG.debug("Deactivate {}", getClass().getSimpleName());
        aServiceRegistry.deregisterService(this);
    }



    @Override
    public void deregisterPacketBuilder(@NotNull IPacketBuilder aBuilder) {
        // Removal goes by type only, so the builder currently registered under that type is
        // removed even if it is a different instance from the one passed.
        char type = aBuilder.getType();
        mBuilders.remove(type);
    }

    @Override
    public IPacketBuilder get(char aType) {
        IPacketBuilder builder = mBuilders.get(aType);
        // A miss is only logged, not thrown, so callers must handle null; for example, get('x')
        // with nothing registered for 'x' returns null.
        if (builder == null) {
            LOG.error("Unknown Packet Builder {}", aType);
        }
        return builder;
    }

    @Override
    public void registerPacketBuilder(@NotNull IPacketBuilder aBuilder) {
        char type = aBuilder.getType();
        // put replaces silently, so registering a second builder of the same type drops the
        // earlier one.
        mBuilders.put(type, aBuilder);
    }
}
