/*
 * Encrypts and decrypts the byte payload of message packets with AES as one step in a chain of
 * packet builders, each identified by one character. The service registers itself with the packet
 * builder registry on activation and deregisters on deactivation. pack encrypts with the peer's
 * session key and appends 'A' to the packet's builder sequence, which records that this step was
 * applied. unpack decrypts with this node's own session key for the peer and removes the flag.
 * Packets that are not CPacketMessage pass through unchanged.
 */
package de.renmevio.nyssr.impl.network.packet.builder.aes;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.impl.network.nodeinfo.CNodeInfoUtil;
import de.renmevio.nyssr.impl.network.packet.factory.message.CPacketMessage;
import de.renmevio.nyssr.impl.network.util.CUtilAes;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.network.nodeinfo.CNodeInfoDto;
import de.renmevio.nyssr.network.packets.IPacket;
import de.renmevio.nyssr.network.packets.IPacketBuilder;
import de.renmevio.nyssr.network.packets.IPacketBuilderRegistry;
import de.renmevio.nyssr.network.packets.IPacketMessage;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;

import javax.crypto.SecretKey;

import org.jetbrains.annotations.NotNull;

final class CPacketBuilderAes implements IPacketBuilder, IService {

    private static final ILogger LOG = CLoggerFactory.getLogger(CPacketBuilderAes.class);

    /**
     * Lists the builder registry as the only dependency, which activate then fetches from the
     * service registry.
     */
    public static void getDependencies(final IServiceDependencyList aDependencyList) {
        aDependencyList.add(IPacketBuilderRegistry.class);
    }

    @Override
    public void activate(final @NotNull IServiceRegistry aServiceRegistry) {
        final IPacketBuilderRegistry packetBuilderRegistry = aServiceRegistry.getService(IPacketBuilderRegistry.class);
        // The assert is checked only when assertions are enabled; otherwise a missing registry
        // shows up as a NullPointerException on the next line.
        assert packetBuilderRegistry != null;
        packetBuilderRegistry.registerPacketBuilder(this);
    }

    @Override
    public void deactivate(final @NotNull IServiceRegistry aServiceRegistry) {
        final IPacketBuilderRegistry packetBuilderRegistry = aServiceRegistry.getService(IPacketBuilderRegistry.class);
        // Deactivation tolerates a registry that is already gone and then skips deregistration.
        if (packetBuilderRegistry != null) {
            packetBuilderRegistry.deregisterPacketBuilder(this);
        }
    }

    @Override
    public char getType() {

        // pack appends this character to the builder sequence and unpack removes it, so both
        // directions rely on the same marker.
        return 'A';
    }

    @Override
    public void pack(final IPacket aPacket, final CNodeInfoDto aNodeInfo) throws CException {
        if (aPacket instanceof CPacketMessage) {
            final CPacketMessage packet = (CPacketMessage)aPacket;
            final byte[] payload = packet.getPayload();
            if (payload == null) {
                throw new CException(CResultCode.INVALID_ARGUMENT).append("Payload is null.");
            }
            // Encryption uses the peer's key (his session key), while unpack uses this node's own
            // session key for that peer.
            final SecretKey key = aNodeInfo.getHisSessionKey();
            // without a session key of the peer the payload stays unencrypted
            if (key != null) {
                final byte[] encrypted = CUtilAes.pack(payload, key, (IPacketMessage)aPacket);
                final String builderFlags = packet.getBuilderSequence();
                // The flag is appended only when encryption actually happened; for example, a
                // sequence "M" becomes "MA". Without a key, sequence and payload are left as they
                // were.
                packet.setBuilderSequence(builderFlags + getType());
                packet.setPayload(encrypted);
            }

        }

    }

    @Override
    public void unpack(final IPacket aPacket, final CNodeInfoDto aNodeInfo) throws CException {

        if (aPacket instanceof CPacketMessage) {
            final CPacketMessage packet = (CPacketMessage)aPacket;
            final byte[] payload = packet.getPayload();
            if (payload == null) {
                throw new CException(CResultCode.INVALID_ARGUMENT).append("Payload is null.");
            }
            final SecretKey key = CNodeInfoUtil.getMySessionKey(aNodeInfo);
            // Unlike pack, a missing key on receive is an error. The INVALID_AES_KEY code lets the
            // JSON message consumer catch it and renew the node record instead of failing.
            if (key == null) {
                throw new CException(CResultCode.INVALID_AES_KEY).append("No Session Key to unpack for node ").append(aNodeInfo.getNodeAddress());
            }
            final byte[] decrypted = CUtilAes.unpack(payload, key, (IPacketMessage)aPacket);
            packet.setPayload(decrypted);
            // The flag is removed only after decryption succeeded; if CUtilAes.unpack throws,
            // payload and flags stay untouched.
            packet.removeBuilderFlag(getType());
        }

    }
}
