/*
 * Package-private contract whose single method must return a non-null packet builder registry.
 */
package de.renmevio.nyssr.impl.network.packet.builder.zip;

import de.renmevio.nyssr.network.packets.IPacketBuilderRegistry;

import org.jetbrains.annotations.NotNull;

interface IDependencies {

    @NotNull
    IPacketBuilderRegistry getPacketBuilderRegistry();
}
