/*
 * Bundles four getters in a package-private interface: kernel configuration, the node info
 * database, and the packet builder and packet factory registries. Each getter is marked @NotNull,
 * so callers need no null checks.
 */
package de.renmevio.nyssr.impl.network.packet.factory.message;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.network.nodeinfo.INodeInfoDatabase;
import de.renmevio.nyssr.network.packets.IPacketBuilderRegistry;
import de.renmevio.nyssr.network.packets.IPacketFactoryRegistry;

import org.jetbrains.annotations.NotNull;

interface IDependencies
{
   @NotNull IKernelConfiguration    getKernelConfiguration();
   @NotNull INodeInfoDatabase       getNodeInfoDatabase();
   @NotNull IPacketBuilderRegistry  getPacketBuilderRegistry();
   @NotNull IPacketFactoryRegistry  getPacketFactoryRegistry();
}
