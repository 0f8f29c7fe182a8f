/*
 * Package-private contract that supplies a packet consumer registry to code in this package.
 */
package de.renmevio.nyssr.impl.network.packet.consumer.ping;

import de.renmevio.nyssr.network.packets.IPacketConsumerRegistry;

import org.jetbrains.annotations.NotNull;

interface IDependencies {
    /**
     * Implementations must return a non-null registry, so callers can skip null checks.
     */
    @NotNull
    IPacketConsumerRegistry getPacketConsumerRegistry();
}
