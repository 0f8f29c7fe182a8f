package de.renmevio.nyssr.network.hints;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.message.CRoutingHint;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Common routing hint registry.
 */
public interface IRoutingHintRegistry {

    /**
     * add a received routing hint.
     *
     * @param aRoutingHint the routing hint.
     */
    void add(@NotNull CRoutingHint aRoutingHint);

    /**
     * get the node id for the best known bridge to the target node address
     *
     * @param aTargetNode the target node address.
     * @return the node id of the bridge or {@code null} if no route is known.
     */
    @Nullable
    CNodeId getBridgeNode(@NotNull CNodeAddress aTargetNode);
}
