/*
 * Plugs the network module into the service framework: on plug-in start it logs the version of the
 * jar at the given URL and then hands a long series of service starters to the registry. The
 * starters come in three groups: a few service starters, then starters that register record types
 * with the record registry helper, then the packet, routing, index, broadcast and transport
 * services. The class keeps no state of its own. The sequence of addStarter calls is the only
 * ordering this method expresses. The record starters shown in this package state their need for
 * the record registry helper themselves through getDependencies.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.network.broadcast.CPackageImplNetworkBroadcast;
import de.renmevio.nyssr.impl.network.client.handling.CPackageImplNetworkClientHandling;
import de.renmevio.nyssr.impl.network.connection.registry.CPackageImplNetworkConnectionRegistry;
import de.renmevio.nyssr.impl.network.costs.CPackageImplNetworkCosts;
import de.renmevio.nyssr.impl.network.hints.routing.CPackageImplNetworkHintsRouting;
import de.renmevio.nyssr.impl.network.index.CPackageImplNetworkIndex;
import de.renmevio.nyssr.impl.network.index.target.CPackageImplNetworkIndexTarget;
import de.renmevio.nyssr.impl.network.message.forwarder.CPackageImplNetworkMessageForwarder;
import de.renmevio.nyssr.impl.network.namespace.CPackageImplNetworkNamespace;
import de.renmevio.nyssr.impl.network.nodechooserdlg.CPackageImplNetworkNodeChooserDlg;
import de.renmevio.nyssr.impl.network.nodechooserdlg.target.CPackageImplNetworkNodeChooserDlgTarget;
import de.renmevio.nyssr.impl.network.nodes.CPackageImplNetworkNodes;
import de.renmevio.nyssr.impl.network.packet.builder.aes.CPackageImplNetworkPacketBuilderAes;
import de.renmevio.nyssr.impl.network.packet.builder.message.CPackageImplNetworkPacketBuilderMessage;
import de.renmevio.nyssr.impl.network.packet.builder.registry.CPackageImplNetworkPacketBuilderRegistry;
import de.renmevio.nyssr.impl.network.packet.builder.zip.CPackageImplNetworkPacketBuilderZip;
import de.renmevio.nyssr.impl.network.packet.consumer.jsonmessage.CPackageImplNetworkPacketConsumerJsonMessage;
import de.renmevio.nyssr.impl.network.packet.consumer.message.CPackageImplNetworkPacketConsumerMessage;
import de.renmevio.nyssr.impl.network.packet.consumer.ping.CPackageImplNetworkPacketConsumerPing;
import de.renmevio.nyssr.impl.network.packet.consumer.registry.CPackageImplNetworkPacketConsumerRegistry;
import de.renmevio.nyssr.impl.network.packet.consumer.simple.CPackageImplNetworkPacketConsumerSimple;
import de.renmevio.nyssr.impl.network.packet.factory.jsonmessage.CPackageImplNetworkPacketFactoryJsonMessage;
import de.renmevio.nyssr.impl.network.packet.factory.message.CPackageImplNetworkPacketFactoryMessage;
import de.renmevio.nyssr.impl.network.packet.factory.ping.CPackageImplNetworkPacketFactoryPing;
import de.renmevio.nyssr.impl.network.packet.factory.registry.CPackageImplNetworkPacketFactoryRegistry;
import de.renmevio.nyssr.impl.network.packet.factory.simple.CPackageImplNetworkPacketSimple;
import de.renmevio.nyssr.impl.network.ping.CPackageImplNetworkPing;
import de.renmevio.nyssr.impl.network.records.CPackageImplNetworkRecords;
import de.renmevio.nyssr.impl.network.router.CPackageImplNetworkRouter;
import de.renmevio.nyssr.impl.network.router.target.CPackageImplNetworkRouterTarget;
import de.renmevio.nyssr.impl.network.stream.hook.CPackageImplNetworkStreamHook;
import de.renmevio.nyssr.impl.network.transport.CPackageNetworkTransport;
import de.renmevio.nyssr.network.connection.dto.CPackageNetworkConnectionDataRecords;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

/**
 * Module for Network.
 */
public final class CModuleNetwork implements IPlugIn
{

    /**
     * Each call builds a fresh instance of every starter before adding it, so calling this method
     * a second time would hand the registry a second set of starter objects.
     */
    @Override
    public void startPlugin(final @NotNull URL aUrl,
            final @NotNull ClassLoader aClassLoader,
            final @NotNull IServiceRegistry aServiceRegistry)
    {
        // The version is printed before any starter is added, so it reaches the log even if one of
        // the later addStarter calls throws.
        CVersionHelper.printJarVersion(aUrl);

        // register services
        aServiceRegistry.addStarter(new CPackageImplNetworkNamespace());
        // These service starters are added ahead of the record starters below, but any start order
        // beyond this call sequence is decided by the registry and not by this method.
        aServiceRegistry.addStarter(new CPackageImplNetworkHintsRouting());
        aServiceRegistry.addStarter(new CPackageImplNetworkClientHandling());

        // register records
        aServiceRegistry.addStarter(new CPackageNetworkNodeInfo());
        // Record starters: the ones shown in this package each fetch IRecordRegistryHelper in
        // start and register their record classes with it, and in stop they deregister the same
        // classes.
        aServiceRegistry.addStarter(new CPackageNetworkBroadcastRecords());
        aServiceRegistry.addStarter(new CPackageNetworkNodechooserdlgRecords());
        aServiceRegistry.addStarter(new CPackageNetworkRecords());
        aServiceRegistry.addStarter(new CPackageNetworkRouterRecords());
        aServiceRegistry.addStarter(new CPackageNetworkTransportRecords());
        aServiceRegistry.addStarter(new CPackageNetworkIndexRecords());
        // Unlike its neighbours, this record starter is imported from a network connection package
        // rather than defined in the module package.
        aServiceRegistry.addStarter(new CPackageNetworkConnectionDataRecords());
        aServiceRegistry.addStarter(new CPackageImplNetworkRecords());

        // register services
        aServiceRegistry.addStarter(new CPackageImplNetworkPing());
        aServiceRegistry.addStarter(new CPackageImplNetworkCosts());
        aServiceRegistry.addStarter(new CPackageImplNetworkConnectionRegistry());
        // The builder, consumer and factory registry starters are each added alongside the
        // builder, consumer and factory starters that sit next to them in this list.
        aServiceRegistry.addStarter(new CPackageImplNetworkPacketBuilderRegistry());
        aServiceRegistry.addStarter(new CPackageImplNetworkPacketBuilderAes());
        aServiceRegistry.addStarter(new CPackageImplNetworkPacketBuilderZip());
        aServiceRegistry.addStarter(new CPackageImplNetworkPacketBuilderMessage());
        aServiceRegistry.addStarter(new CPackageImplNetworkPacketFactoryMessage());
        aServiceRegistry.addStarter(new CPackageImplNetworkPacketFactoryJsonMessage());
        aServiceRegistry.addStarter(new CPackageImplNetworkPacketConsumerRegistry());
        aServiceRegistry.addStarter(new CPackageImplNetworkPacketConsumerMessage());
        aServiceRegistry.addStarter(new CPackageImplNetworkPacketConsumerJsonMessage());
        aServiceRegistry.addStarter(new CPackageImplNetworkPacketConsumerPing());
        aServiceRegistry.addStarter(new CPackageImplNetworkPacketConsumerSimple());
        aServiceRegistry.addStarter(new CPackageImplNetworkBroadcast());
        aServiceRegistry.addStarter(new CPackageImplNetworkNodeChooserDlg());
        aServiceRegistry.addStarter(new CPackageImplNetworkNodeChooserDlgTarget());
        aServiceRegistry.addStarter(new CPackageImplNetworkNodes());
        aServiceRegistry.addStarter(new CPackageImplNetworkPacketFactoryRegistry());
        aServiceRegistry.addStarter(new CPackageImplNetworkPacketFactoryPing());
        aServiceRegistry.addStarter(new CPackageImplNetworkPacketSimple());
        aServiceRegistry.addStarter(new CPackageImplNetworkRouter());
        aServiceRegistry.addStarter(new CPackageImplNetworkRouterTarget());
        aServiceRegistry.addStarter(new CPackageImplNetworkStreamHook());
        aServiceRegistry.addStarter(new CPackageNetworkTransport());
        aServiceRegistry.addStarter(new CPackageImplNetworkIndex());
        aServiceRegistry.addStarter(new CPackageImplNetworkIndexTarget());
        // The message forwarder is the last starter handed over; nothing is added after it.
        aServiceRegistry.addStarter(new CPackageImplNetworkMessageForwarder());
    }

}
