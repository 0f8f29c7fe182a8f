/*
 * Package-private contract supplying this package's packet builder registry, which must never be
 * null.
 */
package de.renmevio.nyssr.impl.network.packet.builder.message;

import de.renmevio.nyssr.network.packets.IPacketBuilderRegistry;

import org.jetbrains.annotations.NotNull;

interface IDependencies {

    @NotNull
    IPacketBuilderRegistry getPacketBuilderRegistry();
}
