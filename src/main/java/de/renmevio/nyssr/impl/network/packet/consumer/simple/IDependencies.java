/*
 * Declares a package-private contract for supplying a packet consumer registry.
 */
package de.renmevio.nyssr.impl.network.packet.consumer.simple;

import de.renmevio.nyssr.network.packets.IPacketConsumerRegistry;

import org.jetbrains.annotations.NotNull;

interface IDependencies {

    /**
     * Callers may use the returned registry without a null check.
     */
    @NotNull
    IPacketConsumerRegistry getPacketConsumerRegistry();

}
