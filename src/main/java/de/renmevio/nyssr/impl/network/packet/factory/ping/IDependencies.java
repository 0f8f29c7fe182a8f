/*
 * Package-private interface with one @NotNull getter, for the packet factory registry.
 */
package de.renmevio.nyssr.impl.network.packet.factory.ping;

import de.renmevio.nyssr.network.packets.IPacketFactoryRegistry;

import org.jetbrains.annotations.NotNull;

interface IDependencies
{
   @NotNull IPacketFactoryRegistry       getPacketFactoryRegistry();
}
