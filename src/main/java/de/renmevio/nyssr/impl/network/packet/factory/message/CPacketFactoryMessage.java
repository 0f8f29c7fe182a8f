/*
 * Creates message packets in both directions: fromObject wraps an outgoing CMessage with the next
 * running number, and fromStream decodes stream headers into an incoming packet. activate must run
 * before either. It looks up the node info database, the packet builder registry and the local
 * node address, builds the header factory registry that fromStream uses, and then registers this
 * factory for the MESSAGE type. deactivate removes that registration again.
 */
package de.renmevio.nyssr.impl.network.packet.factory.message;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.network.nodeinfo.INodeInfoDatabase;
import de.renmevio.nyssr.network.packets.EPacketType;
import de.renmevio.nyssr.network.packets.IPacket;
import de.renmevio.nyssr.network.packets.IPacketBuilderRegistry;
import de.renmevio.nyssr.network.packets.IPacketFactory;
import de.renmevio.nyssr.network.packets.IPacketFactoryRegistry;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.streamheader.CStreamHeaderFactoryRegistry;
import de.renmevio.nyssr.util.streamheader.CStreamHeaderList;

import java.io.DataInput;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Factory class for message packets.
 * 
 *
 */
final class CPacketFactoryMessage implements IPacketFactory, IService  {

    /**
     * Maps each of the three message header types to one shared CPacketMessageHeaderFactory; it is
     * filled in activate.
     */
    private CStreamHeaderFactoryRegistry<CPacketMessage> mHeaderFactoryRegistry;
    private CNodeAddress mLocalNode;
    private IPacketBuilderRegistry mPacketBuilderService;
    private INodeInfoDatabase mNodeInfoDatabase;
    /**
     * Last sequence number handed out, so the first packet gets 1.
     */
    private int mRunningNo = 0;

    //------------------------------------------------------------------------------------------------------------------

    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) {
        mNodeInfoDatabase = aServiceRegistry.getService(INodeInfoDatabase.class);
        mPacketBuilderService = aServiceRegistry.getService(IPacketBuilderRegistry.class);

        // initialize local node address from kernel configuration
        IKernelConfiguration configuration = aServiceRegistry
                .getService(IKernelConfiguration.class);
        // Checked only when assertions are enabled; otherwise a missing configuration fails on the
        // next line with a NullPointerException.
        assert configuration != null;
        mLocalNode = configuration.getNodeAddress();

        // register stream header factories for all message stream header types
        mHeaderFactoryRegistry = new CStreamHeaderFactoryRegistry<>();
        // One instance serves all three types, because createStreamHeader picks the header class
        // from the type value.
        CPacketMessageHeaderFactory factory = new CPacketMessageHeaderFactory();
        mHeaderFactoryRegistry.registerFactory(CConstantsStreamHeader.HEADER_TYPE_BASIC_MESSAGE, factory);
        mHeaderFactoryRegistry.registerFactory(CConstantsStreamHeader.HEADER_TYPE_MESSAGE_PAYLOAD, factory);
        mHeaderFactoryRegistry.registerFactory(CConstantsStreamHeader.HEADER_TYPE_DEBUG, factory);

        // register this factory to handle message packets
        IPacketFactoryRegistry cpf = aServiceRegistry.getService(IPacketFactoryRegistry.class);
        assert cpf != null;
        // Registration comes last, after every field that fromObject and fromStream use has been
        // set.
        cpf.registerPacketFactory(this);
    }

    @Override
    @NotNull
    public IPacket fromObject(@NotNull Object aObject) {
        mRunningNo++;
        // After Integer.MAX_VALUE the increment wraps to Integer.MIN_VALUE; the reset keeps
        // numbers non-negative, so the next number is 0.
        if (mRunningNo < 0) {
            mRunningNo = 0;
        }
        // The cast throws ClassCastException for any object that is not a CMessage.
        return new CPacketMessage(mNodeInfoDatabase, mPacketBuilderService, (CMessage) aObject, mRunningNo, mLocalNode);
    }

    @Override
    @NotNull
    public IPacket fromStream(@NotNull DataInput aStream, boolean aIsTest) throws IOException {
        // read header from raw data stream
        CStreamHeaderList<CPacketMessage> list = new CStreamHeaderList<>();
        // Header types are resolved through the registry built in activate.
        list.unpack(aStream, null, mHeaderFactoryRegistry);

        return new CPacketMessage(mNodeInfoDatabase, mPacketBuilderService, list);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        IPacketFactoryRegistry cpf = aServiceRegistry.getService(IPacketFactoryRegistry.class);
        // Deregistration is skipped when the registry is no longer available.
        if (cpf != null) {
            cpf.deregisterPacketFactory(this);
        }
    }

    @Override
    public EPacketType getType() {
        return EPacketType.MESSAGE;
    }

}
