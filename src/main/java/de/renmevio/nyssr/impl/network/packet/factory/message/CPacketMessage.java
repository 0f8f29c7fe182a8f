package de.renmevio.nyssr.impl.network.packet.factory.message;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.message.EPriority;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfoDto;
import de.renmevio.nyssr.network.nodeinfo.INodeInfoDatabase;
import de.renmevio.nyssr.network.packets.CPacketConstants;
import de.renmevio.nyssr.network.packets.EPacketType;
import de.renmevio.nyssr.network.packets.IPacketBuilder;
import de.renmevio.nyssr.network.packets.IPacketBuilderRegistry;
import de.renmevio.nyssr.network.packets.IPacketMessage;
import de.renmevio.nyssr.result.CResult;
import de.renmevio.nyssr.util.files.CResourceHandler;
import de.renmevio.nyssr.util.streamheader.CStreamHeaderList;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Message received by the local node or to be sent to a remote node.
 * 
 *
 */
public final class CPacketMessage implements IPacketMessage {

    private final INodeInfoDatabase mNodeInfoDatabase;
    private final CStreamHeaderList<CPacketMessage> mHeaderList;
    private final IPacketBuilderRegistry mPacketBuilderService;
    /**
     * Null for packets built from a stream until setMessage is called. pack then skips the
     * builders.
     */
    private CMessage mMessage;

    //------------------------------------------------------------------------------------------------------------------
    /**
     * Creates a CPacketMessage instance to encode an outgoing message.
     * 
     * @param aNodeInfoDatabase Reference to the service instance.
     * @param aPacketBuilderService Reference to the service instance.
     * @param aMessage The message to wrap into this packet.
     * @param aSequenceNumber The sequence number for this packet.
     * @param aLocalNode The local node address used as source of a message.
     */
    CPacketMessage(INodeInfoDatabase aNodeInfoDatabase, IPacketBuilderRegistry aPacketBuilderService, CMessage aMessage,
            int aSequenceNumber, CNodeAddress aLocalNode) {

        // init members
        mNodeInfoDatabase = aNodeInfoDatabase;
        mPacketBuilderService = aPacketBuilderService;
        mMessage = aMessage;
        CEnvelope env;
        CStreamHeaderBasicMessage basicHeader;

        // create header list
        mHeaderList = new CStreamHeaderList<>();

        // create headers
        env = mMessage.getEnvelope();

        // basic message header
        basicHeader = new CStreamHeaderBasicMessage(this);
        // The receiver's node becomes the destination and the local node the source. unpack later
        // looks up the remote record by the source.
        basicHeader.setDestination(env.getReceiver().getNodeAddress());
        basicHeader.setSource(aLocalNode);
        // Starts empty. pack takes the builder order from the node info database, not from this
        // field.
        basicHeader.setBuilderSequence(""); // packet builder flags not yet defined
        basicHeader.setPriority(env.getPriority());
        // No payload header is created here. setPayload adds one on first use, at the latest in
        // packHeaderList.
        mHeaderList.add(basicHeader);

        // debug information header
        CStreamHeaderDebug debugHeader = new CStreamHeaderDebug(this);
        debugHeader.setSequenceNumber(aSequenceNumber);
        mHeaderList.add(debugHeader);
    }

    /**
     * Creates a CPacketMessage instance for an incoming message.
     * 
     * @param aNodeInfoDatabase Reference to the service instance.
     * @param aPacketBuilderService Reference to the service instance.
     * @param aHeaderList List with the decoded stream header instances.
     */
    CPacketMessage(INodeInfoDatabase aNodeInfoDatabase, IPacketBuilderRegistry aPacketBuilderService,
            CStreamHeaderList<CPacketMessage> aHeaderList) {
        // init members
        mNodeInfoDatabase = aNodeInfoDatabase;
        mPacketBuilderService = aPacketBuilderService;
        // mMessage stays null for incoming packets.
        mHeaderList = aHeaderList;
    }
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public void addHop(CNodeAddress aNode) {
        // A received packet may lack a debug header. The hop is then silently dropped.
        CStreamHeaderDebug h = (CStreamHeaderDebug) mHeaderList.getFirst(CConstantsStreamHeader.HEADER_TYPE_DEBUG);
        if (h != null) {
            h.addHop(aNode);
        }
    }

    @Override
    public String getBuilderSequence() {
        CStreamHeaderBasicMessage h = (CStreamHeaderBasicMessage) mHeaderList
                .getFirst(CConstantsStreamHeader.HEADER_TYPE_BASIC_MESSAGE);
        // Every packet needs a basic header. Without assertions a missing one causes a
        // NullPointerException here.
        assert h != null;
        return h.getBuilderSequence();
    }

    /**
     * Set the payload builder sequence.
     * 
     * @param aSequence The payload builder sequence.
     */
    public void setBuilderSequence(String aSequence) {
        CStreamHeaderBasicMessage h = (CStreamHeaderBasicMessage) mHeaderList
                .getFirst(CConstantsStreamHeader.HEADER_TYPE_BASIC_MESSAGE);
        assert h != null;
        h.setBuilderSequence(aSequence);
    }

    @Override
    public CNodeAddress getDestination() {
        CStreamHeaderBasicMessage h = (CStreamHeaderBasicMessage) mHeaderList
                .getFirst(CConstantsStreamHeader.HEADER_TYPE_BASIC_MESSAGE);
        assert h != null;
        return h.getDestination();
    }

    @Override
    public CMessage getMessage() {
        return mMessage;
    }

    /**
     * Set the wrapped message instance.
     * 
     * @param aMessage The message instance to set.
     */
    public void setMessage(CMessage aMessage) {
        mMessage = aMessage;
    }

    @Override
    public byte[] getPayload() {
        CStreamHeaderMessagePayload h = (CStreamHeaderMessagePayload) mHeaderList
                .getFirst(CConstantsStreamHeader.HEADER_TYPE_MESSAGE_PAYLOAD);
        // Null until a payload has been set or a payload header was decoded.
        return h == null ? null : h.getPayload();
    }

    /**
     * Set the packed message payload.
     * 
     * @param aPayload The packed message payload to set.
     */
    public void setPayload(byte[] aPayload) {
        CStreamHeaderMessagePayload h = (CStreamHeaderMessagePayload) mHeaderList
                .getFirst(CConstantsStreamHeader.HEADER_TYPE_MESSAGE_PAYLOAD);
        // Created lazily so the list holds at most one payload header. Later calls overwrite its
        // bytes.
        if (h == null) {
            h = new CStreamHeaderMessagePayload(this);
            mHeaderList.add(h);
        }
        h.setPayload(aPayload);
    }

    @Override
    public EPriority getPriority() {
        CStreamHeaderBasicMessage h = (CStreamHeaderBasicMessage) mHeaderList
                .getFirst(CConstantsStreamHeader.HEADER_TYPE_BASIC_MESSAGE);
        assert h != null;
        return h.getPriority();
    }

    /**
     * Returns the sequence number of this packet.
     * 
     * @return The sequence number of this packet.
     */
    int getSequenceNumber() {
        CStreamHeaderDebug h = (CStreamHeaderDebug) mHeaderList.getFirst(CConstantsStreamHeader.HEADER_TYPE_DEBUG);
        // Returns 0 when the packet has no debug header.
        return h == null ? 0 : h.getSequenceNumber();
    }

    @Override
    public CNodeAddress getSource() {
        CStreamHeaderBasicMessage h = (CStreamHeaderBasicMessage) mHeaderList
                .getFirst(CConstantsStreamHeader.HEADER_TYPE_BASIC_MESSAGE);
        assert h != null;
        return h.getSource();
    }

    @Override
    public EPacketType getType() {
        return EPacketType.MESSAGE;
    }

    @Override
    public void pack() throws CException {
        // Without a message, no builder runs and only the headers are serialized.
        if (mMessage != null) {
            String sequence = mNodeInfoDatabase.getPacketBuilderSequence(mMessage);
            CNodeAddress remoteNode = mMessage.getEnvelope().getReceiver().getNodeAddress();
            CNodeInfoDto remote = mNodeInfoDatabase.getOrCreateNodeRecord(remoteNode);

            // Builders run in sequence order, first character first. unpack undoes them in
            // reverse. Characters without a registered builder are skipped.
            for (int i = 0; i < sequence.length(); i++) {
                char c = sequence.charAt(i);
                IPacketBuilder builder = mPacketBuilderService.get(c);
                if (builder != null) {
                    builder.pack(this, remote);
                }
            }
        }
        // Runs even when no builder ran, so every packed packet carries the wire bytes as its
        // payload.
        packHeaderList();
    }

    @Override
    public int size() {
        return mHeaderList.size();
    }
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Packs the header list into the packet payload.
     */
    private void packHeaderList() {
        // Wire layout: PACKET_HEADER, then the packet type, then the packed header list including
        // the current payload header.
        CResourceHandler<byte[]> handler = new CResourceHandler<byte[]>() {
            @Override
            protected byte[] doResourceHandling() throws Exception {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                registerResource(dos);

                // write packet header
                dos.write(CPacketConstants.PACKET_HEADER);

                // write message type
                dos.write(EPacketType.MESSAGE.getValue());

                // write packed header
                byte[] packedHeader = mHeaderList.pack();
                // The header list still contains the builder output as payload. It is embedded
                // here before setPayload replaces it.
                dos.write(packedHeader);

                // close output stream before doing memory buffer access
                dos.close();

                return baos.toByteArray();
            }
        };
        // A failure is only logged. The payload is then set to whatever result the handler holds.
        CResult error = handler.run();
        if (error != null) {
            handler.log();
        }
        // set new payload
        setPayload(handler.getResult());
    }
    //------------------------------------------------------------------------------------------------------------------

    /**
     * Removes the builder flag of an applied builder layer from the builder sequence. This method must only be called
     * during unpack by a packet builder.
     * 
     * @param aType Type value of the applied packet builder.
     */
    public void removeBuilderFlag(char aType) {
        // Must run while the basic header is present. The header's own rules apply, so only a
        // matching last flag is removed.
        CStreamHeaderBasicMessage h = (CStreamHeaderBasicMessage) mHeaderList
                .getFirst(CConstantsStreamHeader.HEADER_TYPE_BASIC_MESSAGE);
        assert h != null;
        h.removeBuilderFlag(aType);
    }

    //------------------------------------------------------------------------------------------------------------------
    /**
     * Returns a string representation of this packet.
     * 
     * @return string representation of the compound.
     */
    @Override
    @NotNull
    public String toString() {
        return mHeaderList.toString();
    }

    @Override
    public void unpack() throws CException {
        // The source from the basic header selects the node record the builders use to reverse
        // their layers.
        CNodeAddress remoteNode = getSource();
        CNodeInfoDto remote = mNodeInfoDatabase.getOrCreateNodeRecord(remoteNode);
        String builderFlags = getBuilderSequence();
        char[] flags = builderFlags.toCharArray();

        // Reverse order peels the last applied layer first. With sequence "AB", pack applies A
        // then B, and unpack applies B then A.
        for (int i = flags.length - 1; i >= 0; i--) {
            char flag = flags[i];
            IPacketBuilder builder = mPacketBuilderService.get(flag);
            if (builder == null) {
                throw new CException(7).append("No packet builder for flag ").append(flag);
            }
            builder.unpack(this, remote);
        }
    }
}
