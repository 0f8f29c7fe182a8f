/*
 * Starts and stops a single CPacketFactoryJsonMessage service for the service starter framework.
 * getDependencies declares the services this starter needs, start builds and activates the factory
 * only when none is running, and stop deactivates it and drops the reference.
 */
package de.renmevio.nyssr.impl.network.packet.factory.jsonmessage;

import de.renmevio.nyssr.json.IJsonCompactWriter;
import de.renmevio.nyssr.json.IJsonParser;
import de.renmevio.nyssr.network.nodeinfo.INodeInfoDatabase;
import de.renmevio.nyssr.network.packets.IPacketBuilderRegistry;
import de.renmevio.nyssr.network.packets.IPacketFactoryRegistry;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.slot.ISlotFactory;

import org.jetbrains.annotations.NotNull;

public class CPackageImplNetworkPacketFactoryJsonMessage implements IServiceStarter
{
    /**
     * Null while stopped; non-null between start and stop.
     */
    private IService                mService;

    @Override
    public void getDependencies(@NotNull IServiceDependencyList aDependencyList)
    {
        aDependencyList.add(INodeInfoDatabase.class);
        aDependencyList.add(IJsonParser.class);
        aDependencyList.add(IJsonCompactWriter.class);
        aDependencyList.add(ISlotFactory.class);
        aDependencyList.add(IPacketBuilderRegistry.class);
        aDependencyList.add(IPacketFactoryRegistry.class);
    }
    @Override
    public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        // A repeated start while running leaves the existing instance untouched.
        if (mService == null)
        {
            mService = new CPacketFactoryJsonMessage();
            mService.activate(aServiceRegistry);
        }
    }
    @Override
    public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception
    {
        if (mService != null)
        {
            mService.deactivate(aServiceRegistry);
            // Clearing the reference lets a later start build a fresh instance.
            mService = null;
        }
    }
}
