/*
 * Starts and stops the JSON message packet consumer and hands it the three services it needs.
 * start looks up the packet consumer registry, the node info database and the routing hint
 * registry and stores them in fields. It then creates and activates the consumer, which reads
 * those services back through the IDependencies getters. stop deactivates the consumer and drops
 * it. The mService null check turns repeated start or stop calls into no-ops.
 */
package de.renmevio.nyssr.impl.network.packet.consumer.jsonmessage;

import de.renmevio.nyssr.network.hints.IRoutingHintRegistry;
import de.renmevio.nyssr.network.nodeinfo.INodeInfoDatabase;
import de.renmevio.nyssr.network.packets.IPacketConsumerRegistry;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplNetworkPacketConsumerJsonMessage implements IServiceStarter, IDependencies {

    // == Fields ==
    private IService mService;
    /**
     * These three fields are filled in start and are null before the first start. They keep their
     * values after stop.
     */
    private IPacketConsumerRegistry mPacketConsumerRegistry;
    private INodeInfoDatabase mNodeInfoDatabase;
    private IRoutingHintRegistry mRoutingHintRegistry;


    // == Methods ==
    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        aDependencyList.add(IPacketConsumerRegistry.class);
        aDependencyList.add(INodeInfoDatabase.class);
        aDependencyList.add(IRoutingHintRegistry.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // A second start while the consumer is running does nothing.
        if (mService == null) {
            // init dependencies
            mPacketConsumerRegistry = aServiceRegistry.getServiceOrThrow(IPacketConsumerRegistry.class);
            mNodeInfoDatabase = aServiceRegistry.getServiceOrThrow(INodeInfoDatabase.class);
            mRoutingHintRegistry = aServiceRegistry.getServiceOrThrow(IRoutingHintRegistry.class);

            // start service
            mService = new CPacketConsumerJsonMessage(this);
            // The fields are assigned before the consumer is constructed and activated, because
            // activate immediately calls getPacketConsumerRegistry through this object.
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Clearing the reference allows a later start to create and activate a fresh consumer.
            mService = null;
        }
    }


    @Override // IDependencies
    public IPacketConsumerRegistry getPacketConsumerRegistry() {
        return mPacketConsumerRegistry;
    }

    @Override // IDependencies
    public INodeInfoDatabase getNodeInfoDatabase() {
        return mNodeInfoDatabase;
    }

    @Override // IDependencies
    public IRoutingHintRegistry getRoutingHintRegistry() {
        return mRoutingHintRegistry;
    }
}
