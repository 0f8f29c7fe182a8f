/*
 * Bundles, as getters marked non-null, the services a transport draws on, such as kernel
 * configuration, routing, timers, node data and the registries for packet factories and packet
 * consumers.
 */
package de.renmevio.nyssr.impl.network.transport;

import de.renmevio.nyssr.impl.network.ping.ILinkCostTargetFactory;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.microservice.collector.IMicroServiceRegistryCollector;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.network.nodeinfo.INodeInfoDatabase;
import de.renmevio.nyssr.network.packets.IPacketConsumerRegistry;
import de.renmevio.nyssr.network.packets.IPacketFactoryRegistry;
import de.renmevio.nyssr.network.router.IRouter;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

/**
 * Dependencies needed by a transport.
 */
public interface ITransportDependencies
{

  /**
   * The transport output handler reads its message protocol from the "network" preferences here.
   */
  @NotNull IKernelConfiguration getKernelConfiguration();

  /**
   * Every getter here is annotated non-null, so callers can use the returned service without a
   * null check.
   */
  @NotNull INameDb getNameDb();

  @NotNull ITimerManager getTimerManager();

  @NotNull IMessageSender getMessageSender();

  @NotNull INamespaceFactory getNamespaceFactory();

  @NotNull IRouter getRouter();

  @NotNull INodeInfoDatabase getNodeInfoDatabase();

  /**
   * Holds the factories that turn a packet type into a parsed packet read from a stream; the
   * consumer registry below then handles the finished packets.
   */
  @NotNull IPacketFactoryRegistry getPacketFactoryRegistry();

  @NotNull IPacketConsumerRegistry getPacketConsumerRegistry();

  @NotNull ILinkCostTargetFactory getLinkCostTargetFactory();

  @NotNull IMicroServiceRegistryCollector getMicroServiceRegistryCollector();
}
