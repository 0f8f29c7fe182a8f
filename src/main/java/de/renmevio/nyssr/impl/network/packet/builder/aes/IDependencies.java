/*
 * Package-private contract giving this package the packet builder registry, annotated never to be
 * null.
 */
package de.renmevio.nyssr.impl.network.packet.builder.aes;

import de.renmevio.nyssr.network.packets.IPacketBuilderRegistry;

import org.jetbrains.annotations.NotNull;

interface IDependencies {

    @NotNull
    IPacketBuilderRegistry getPacketBuilderRegistry();
}
