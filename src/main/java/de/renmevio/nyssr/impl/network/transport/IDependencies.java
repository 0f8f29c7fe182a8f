/*
 * Declares one object that supplies the collaborators this transport package needs: kernel
 * configuration, name database, timers, message sending, namespaces, node information, routing,
 * packet factories and consumers, record registry help, link cost targets and microservice
 * registry collection. Every getter is marked @NotNull, so callers can use each result without a
 * null check.
 */
package de.renmevio.nyssr.impl.network.transport;

import de.renmevio.nyssr.impl.network.ping.ILinkCostTargetFactory;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.microservice.collector.IMicroServiceRegistryCollector;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.network.nodeinfo.INodeInfoDatabase;
import de.renmevio.nyssr.network.packets.IPacketConsumerRegistry;
import de.renmevio.nyssr.network.packets.IPacketFactoryRegistry;
import de.renmevio.nyssr.network.router.IRouter;
import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

/**
 * Being package-private, this interface can only be implemented or referenced by types in this
 * transport package.
 */
interface IDependencies
{
	@NotNull
	IKernelConfiguration getKernelConfiguration();

	@NotNull
	INameDb getNameDb();

	@NotNull
	ITimerManager getTimerManager();

	@NotNull
	IMessageSender getMessageSender();

	@NotNull
	INamespaceRegistry getNamespaceRegistry();

	@NotNull
	INodeInfoDatabase getNodeInfoDatabase();

	@NotNull
	IRouter getRouter();

	@NotNull
	IPacketFactoryRegistry getPacketFactoryRegistry();

	@NotNull
	IPacketConsumerRegistry getPacketConsumerRegistry();

	@NotNull
	INamespaceFactory getNamespaceFactory();

	@NotNull
	IRecordRegistryHelper getRecordRegistryHelper();

	@NotNull
	ILinkCostTargetFactory getLinkCostTargetFactory();

	@NotNull
	IMicroServiceRegistryCollector getMicroServiceRegistryCollector();
}
