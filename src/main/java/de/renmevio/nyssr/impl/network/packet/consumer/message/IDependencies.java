/*
 * Gives the message consumer access to the three services its starter resolves at start: the
 * packet consumer registry, the node info database and the routing hint registry.
 */
package de.renmevio.nyssr.impl.network.packet.consumer.message;

import de.renmevio.nyssr.network.hints.IRoutingHintRegistry;
import de.renmevio.nyssr.network.nodeinfo.INodeInfoDatabase;
import de.renmevio.nyssr.network.packets.IPacketConsumerRegistry;

interface IDependencies {
    IPacketConsumerRegistry getPacketConsumerRegistry();
    INodeInfoDatabase getNodeInfoDatabase();
    IRoutingHintRegistry getRoutingHintRegistry();
}
