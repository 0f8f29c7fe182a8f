/*
 * Service starter for the message packet factory. It declares the services the factory looks up,
 * creates and activates one factory on start, and deactivates and drops it on stop.
 */
package de.renmevio.nyssr.impl.network.packet.factory.message;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.network.nodeinfo.INodeInfoDatabase;
import de.renmevio.nyssr.network.packets.IPacketBuilderRegistry;
import de.renmevio.nyssr.network.packets.IPacketFactoryRegistry;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Service starter that activates and deactivates the message packet factory of this package.
 *
 */
public class CPackageImplNetworkPacketFactoryMessage implements IServiceStarter {

    private IService mService;
    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
        // These are the services that CPacketFactoryMessage.activate looks up: configuration, node
        // info database, builder registry and factory registry.
        aDependencyList.add(IKernelConfiguration.class);
        aDependencyList.add(INodeInfoDatabase.class);
        aDependencyList.add(IPacketBuilderRegistry.class);

        // the factory registers itself at this registry on activation
        aDependencyList.add(IPacketFactoryRegistry.class);
    }

    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        // A repeated start keeps the running factory instead of creating and registering a second
        // one.
        if (mService == null) {
            mService = new CPacketFactoryMessage();
            mService.activate(aServiceRegistry);
        }
    }

    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
        if (mService != null) {
            mService.deactivate(aServiceRegistry);
            // Clearing the field lets a later start create and activate a fresh factory.
            mService = null;
        }
    }

}
