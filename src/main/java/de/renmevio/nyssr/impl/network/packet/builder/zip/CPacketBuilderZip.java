/*
 * Compresses a packet's payload with GZIP as the 'Z' builder step and decompresses it on receipt.
 * pack keeps the compressed bytes only when they are strictly smaller than the original, and only
 * then appends 'Z' to the builder sequence, so a packet whose compression does not pay off carries
 * no 'Z' flag. unpack inflates the payload in fixed-size chunks, replaces it and removes the flag.
 * Registration with the builder registry follows activate and deactivate, and only CPacketMessage
 * instances are touched.
 */
package de.renmevio.nyssr.impl.network.packet.builder.zip;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.impl.network.packet.factory.message.CPacketMessage;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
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
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.jetbrains.annotations.NotNull;

final class CPacketBuilderZip implements IPacketBuilder, IService {

    // == Fields ==
    private static final ILogger LOG = CLoggerFactory.getLogger(CPacketBuilderZip.class);

    /**
     * Chunk size for reading in unpack; it changes only the number of loop passes, not the result.
     */
    private static final int BUFFER_SIZE = 500;
    /**
     * Extra initial capacity for the output buffer beyond the payload length, leaving room for
     * GZIP framing and for data that grows. The buffer still expands if more is needed.
     */
    private static final int RESERVED = 1000;

    // == Methods ==
    static void getDependencies(IServiceDependencyList aDependencyList) {
        aDependencyList.add(IPacketBuilderRegistry.class);
    }


    @Override
    public void activate(@NotNull IServiceRegistry aServiceRegistry) {
        IPacketBuilderRegistry packetBuilderRegistry = aServiceRegistry.getService(IPacketBuilderRegistry.class);
        // The assert is only checked with assertions enabled; without them a missing registry
        // fails on the next line.
        assert packetBuilderRegistry != null;
        packetBuilderRegistry.registerPacketBuilder(this);
    }

    @Override
    public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
        IPacketBuilderRegistry packetBuilderRegistry = aServiceRegistry.getService(IPacketBuilderRegistry.class);
        if (packetBuilderRegistry != null) {
            packetBuilderRegistry.deregisterPacketBuilder(this);
        }
    }



    @Override
    public char getType() {
        return 'Z';
    }

    @Override
    public void pack(IPacket aPacket, CNodeInfoDto aNodeInfo) throws CException {
        if (aPacket instanceof CPacketMessage) {
            CPacketMessage packet = (CPacketMessage) aPacket;

            // get payload
            byte[] payload = packet.getPayload();
            if (payload == null) {
                throw new CException(CResultCode.INVALID_ARGUMENT)
                        .append("Payload is null.");
            }

            // compress
            int unpackedSize = payload.length;
            try (
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(unpackedSize + RESERVED);
                    GZIPOutputStream zip = new GZIPOutputStream(baos);
            ) {
                zip.write(payload, 0, unpackedSize);
                zip.flush();
                // finish writes the remaining deflated data and the GZIP trailer into baos without
                // closing it, so baos.size() below is the complete compressed length.
                zip.finish();

                // replace content into packet
                int packedSize = baos.size();
                // Small or incompressible payloads often do not shrink, partly because GZIP adds a
                // 10-byte header and an 8-byte trailer. In that case payload and builder sequence
                // stay unchanged.
                if (packedSize < unpackedSize) {
                    String builderFlags = packet.getBuilderSequence();
                    packet.setBuilderSequence(builderFlags + getType());
                    byte[] data = baos.toByteArray();
                    packet.setPayload(data);

                    // The gain uses integer arithmetic: 1000 bytes packed to 300 gives 100 - 30000
                    // / 1000 = 70 percent. The branch condition guarantees that unpackedSize is
                    // above zero here.
                    int percentage = 100 - 100 * packedSize / unpackedSize;
                    LOG.debug("Packet ZIP: lengthBefore={}, lengthAfter={}, gain={}",
                            unpackedSize,
                            packedSize,
                            percentage
                    );
                }
            } catch (IOException e) {
                // Compression failures are wrapped without logging, unlike failures in unpack.
                throw new CException(e);
            }
        }
    }

    @Override
    public void unpack(IPacket aPacket, CNodeInfoDto aNodeInfo) throws CException {
        if (aPacket instanceof CPacketMessage) {
            CPacketMessage packet = (CPacketMessage) aPacket;

            // get payload
            byte[] payload = packet.getPayload();
            if (payload == null) {
                throw new CException(CResultCode.INVALID_ARGUMENT)
                        .append("Payload is null.");
            }

            // decompress
            try (
                    ByteArrayInputStream bais = new ByteArrayInputStream(payload);
                    GZIPInputStream zip = new GZIPInputStream(bais);
            ) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int read;
                byte[] buffer = new byte[BUFFER_SIZE];
                // The loop runs until read reports -1 at end of stream. The read > 0 guard skips
                // writing when a call returns no bytes.
                do {
                    read = zip.read(buffer);
                    if (read > 0) {
                        baos.write(buffer, 0, read);
                    }
                } while (read != -1);
                baos.flush();

                // replace content into packet
                byte[] unpacked = baos.toByteArray();
                // This is the compressed size as a percentage of the unpacked size. For example,
                // 300 compressed bytes from 1000 unpacked bytes gives 30.
                int ratio = (100 * payload.length) / unpacked.length;
                LOG.trace("ZIP: unpack {} bytes from {} compressed bytes, ratio = {}%.",
                        unpacked.length, payload.length, ratio);
                packet.setPayload(unpacked);
                // The flag is removed only after the payload was replaced; on an IOException the
                // packet keeps its compressed payload and flag.
                packet.removeBuilderFlag(getType());
            } catch (IOException e) {
                LOG.error(e, "Error decompressing zipped message.");
                LOG.error("Packet = {}", packet);
                // The failure is logged with the packet and rethrown with the generic EXCEPTION
                // code.
                throw new CException(CResultCode.EXCEPTION).append(e);
            }
        }
    }
}
