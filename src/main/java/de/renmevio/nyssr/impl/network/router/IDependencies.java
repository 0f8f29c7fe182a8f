/*
 * Provides the router's collaborators: kernel configuration for network preferences, the node info
 * database, the routing hint registry for bridge lookups, client handling for the
 * alternate-routing check, and a message sender.
 */
package de.renmevio.nyssr.impl.network.router;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.network.client.handling.IClientHandlingService;
import de.renmevio.nyssr.network.hints.IRoutingHintRegistry;
import de.renmevio.nyssr.network.nodeinfo.INodeInfoDatabase;

interface IDependencies
{
	IKernelConfiguration getKernelConfiguration();

	IMessageSender getMessageSender();

	INodeInfoDatabase getNodeInfoDatabase();

	IRoutingHintRegistry getRoutingHintRegistry();

	IClientHandlingService getClientHandlingService();
}
