/*
 * Starts and stops the message-packet consumer as a service. It declares the packet consumer
 * registry, node info database and routing hint registry as dependencies, resolves them from the
 * service registry on start, and then creates and activates a CPacketConsumerMessage. The starter
 * itself implements IDependencies, so the consumer reads those three services back through this
 * object's getters. Stop drops only the consumer instance, and the resolved services stay in their
 * fields.
 */
package de.renmevio.nyssr.impl.network.packet.consumer.message;

import de.renmevio.nyssr.network.hints.IRoutingHintRegistry;
import de.renmevio.nyssr.network.nodeinfo.INodeInfoDatabase;
import de.renmevio.nyssr.network.packets.IPacketConsumerRegistry;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplNetworkPacketConsumerMessage implements IServiceStarter, IDependencies {
    private IService                 mService;
    private IPacketConsumerRegistry  mPacketConsumerRegistry;
    private INodeInfoDatabase        mNodeInfoDatabase;
    private IRoutingHintRegistry     mRoutingHintRegistry;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(IPacketConsumerRegistry.class);
        aDependencyList.add(INodeInfoDatabase.class);
        aDependencyList.add(IRoutingHintRegistry.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // A second start while a consumer exists does nothing, so repeated starts never register a
        // second consumer.
        if (mService == null) {
            mPacketConsumerRegistry = aServiceRegistry.getServiceOrThrow(IPacketConsumerRegistry.class);
            mNodeInfoDatabase       = aServiceRegistry.getServiceOrThrow(INodeInfoDatabase.class);
            mRoutingHintRegistry    = aServiceRegistry.getServiceOrThrow(IRoutingHintRegistry.class);

            // The fields are assigned before the consumer is built, because activation immediately
            // calls getPacketConsumerRegistry through this object.
            mService = new CPacketConsumerMessage(this);
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            mService = null;
        }
    }

    @Override
    public IPacketConsumerRegistry getPacketConsumerRegistry() {
        return mPacketConsumerRegistry;
    }

    @Override
    public INodeInfoDatabase getNodeInfoDatabase() {
        return mNodeInfoDatabase;
    }

    @Override
    public IRoutingHintRegistry getRoutingHintRegistry() {
        return mRoutingHintRegistry;
    }
}
