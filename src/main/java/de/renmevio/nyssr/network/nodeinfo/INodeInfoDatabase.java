/*
 * Declares the contract for a store of node information keyed by CNodeAddress. It covers looking
 * up one or several nodes, the local node's own entry, get-or-create, update and removal. It also
 * covers calls that contact remote nodes for their info and notify them of added or removed nodes.
 * Packet builder sequence strings can be read for the local node or for a given CMessage.
 */
package de.renmevio.nyssr.network.nodeinfo;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.message.CMessage;

import java.util.Collection;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface INodeInfoDatabase {

    @NotNull String getMyPacketBuilderSequence();

    @NotNull Collection<CNodeInfo> getNodeInfo(@NotNull Collection<CNodeAddress> aAddresses);

    @NotNull Collection<CNodeInfoDto> getNodeInfoDtoCollection();

    /**
     * Nullable, unlike getOrCreateNodeRecord, so callers must handle a node that has no entry.
     */
    @Nullable CNodeInfoDto getNodeInfo(@NotNull CNodeAddress aNodeAddress);

    @NotNull CNodeInfoDto getLocalNodeInfo();

    @NotNull CNodeInfoDto getOrCreateNodeRecord(@NotNull CNodeAddress aNodeAddress);
    @NotNull CNodeInfoDto getOrCreateNodeRecord(@NotNull CNodeAddress aNodeAddress, @NotNull UUID aInstanceId);

    @NotNull String getPacketBuilderSequence(@NotNull CMessage aMessage);

    void remove(@NotNull CNodeAddress aNodeAddress);

    void updateNodeInfo(@NotNull CNodeInfoDto aNode);

    // contacting remote node
    void requestRemoteNodeInfo(@NotNull CNodeAddress aNodeAddress, boolean aForce) throws CException;

    void processPendingAnswers() throws CException;

    void sendNotifyRemoteNodeAdded(@NotNull CNodeInfoDto aNodeInfo) throws CException;

    void sendNotifyRemoteNodeRemoved(@NotNull CNodeInfoDto aNodeInfo) throws CException;

}
