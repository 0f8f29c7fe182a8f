/*
 * Converts between a packet's CMessage object and its byte payload as the 'M' builder step. pack
 * serializes the message through a DataOutputStream into a byte array, stores that as the payload
 * and appends 'M' to the builder sequence. unpack reverses this: it rebuilds the message from the
 * payload, removes the flag and clears the payload. Registration with the builder registry follows
 * activate and deactivate. Only CPacketMessage instances are handled; other packets pass
 * unchanged.
 */
package de.renmevio.nyssr.impl.network.packet.builder.message;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.impl.network.packet.factory.message.CPacketMessage;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfoDto;
import de.renmevio.nyssr.network.packets.IPacket;
import de.renmevio.nyssr.network.packets.IPacketBuilder;
import de.renmevio.nyssr.network.packets.IPacketBuilderRegistry;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

final class CPacketBuilderMessage implements IPacketBuilder, IService {

    private static final ILogger LOG = CLoggerFactory.getLogger(CPacketBuilderMessage.class);

    /**
     * Lists the builder registry as the only dependency, which activate then fetches.
     */
    public static void getDependencies(final IServiceDependencyList aDependencyList) {
        aDependencyList.add(IPacketBuilderRegistry.class);
    }

    @Override
    public void activate(final @NotNull IServiceRegistry aServiceRegistry) {
        final IPacketBuilderRegistry packetBuilderRegistry = aServiceRegistry.getService(IPacketBuilderRegistry.class);
        // The assert is only checked with assertions enabled; without them a missing registry
        // fails on the next line.
        assert packetBuilderRegistry != null;
        packetBuilderRegistry.registerPacketBuilder(this);
    }

    @Override
    public void deactivate(final @NotNull IServiceRegistry aServiceRegistry) {
        final IPacketBuilderRegistry packetBuilderRegistry = aServiceRegistry.getService(IPacketBuilderRegistry.class);
        if (packetBuilderRegistry != null) {
            packetBuilderRegistry.deregisterPacketBuilder(this);
        }
    }

    @Override
    public char getType() {

        // This marker is appended by pack and removed by unpack.
        return 'M';
    }

    @Override
    public void pack(final IPacket aPacket, final CNodeInfoDto aNodeInfo) throws CException {
        if (aPacket instanceof CPacketMessage) {
            final CPacketMessage packet = (CPacketMessage)aPacket;
            final CMessage message = packet.getMessage();
            // A packet without a message fails with INVALID_ARGUMENT instead of producing an empty
            // payload.
            if (message == null) {
                throw new CException(CResultCode.INVALID_ARGUMENT).append("Message is null.");
            }
            try (
                    final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    final DataOutputStream dataStream = new DataOutputStream(byteStream)) {
                message.toStream(dataStream);
                // Flushing and closing before toByteArray makes sure every byte buffered in the
                // data stream has reached the byte stream. The second close at the end of the try
                // block has no further effect.
                dataStream.flush();
                dataStream.close();
                final byte[] data = byteStream.toByteArray();
                // The serialized bytes replace any previous payload; the message object itself
                // stays set on the packet.
                packet.setPayload(data);
                final String builderFlags = packet.getBuilderSequence();
                // The flag is added only after the payload is in place, so the sequence records
                // 'M' ahead of any builder step applied later.
                packet.setBuilderSequence(builderFlags + getType());
            } catch (final IOException e) {
                // IO failures are logged together with the message and rethrown wrapped in a
                // CException.
                LOG.error(e, "Error packing message: {}", message);
                throw new CException(e);
            }
        }

    }

    @Override
    public void unpack(final IPacket aPacket, final CNodeInfoDto aNodeInfo) throws CException {
        if (aPacket instanceof CPacketMessage) {
            final CPacketMessage packet = (CPacketMessage)aPacket;
            final byte[] payload = packet.getPayload();
            // Unlike the other builders, a null payload is not an error here. The packet is left
            // as it is: no message is set and the 'M' flag is kept.
            if (payload != null) {
                try (
                        ByteArrayInputStream bais = new ByteArrayInputStream(payload);
                        DataInputStream dis = new DataInputStream(bais)) {
                    final CMessage msg = CMessage.fromStream(dis);
                    dis.close();
                    packet.setMessage(msg);
                    // The payload is cleared after the message is set, so the message becomes the
                    // only content carried on.
                    packet.removeBuilderFlag(getType());
                    packet.setPayload(null);
                } catch (final IOException e) {
                    // The whole packet is logged, because no message could be built.
                    LOG.error(e, "Error unpacking message: {}", aPacket);
                    throw new CException(e);
                }

            }
        }

    }
}
