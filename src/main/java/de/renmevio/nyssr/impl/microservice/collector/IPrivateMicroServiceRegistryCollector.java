package de.renmevio.nyssr.impl.microservice.collector;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.impl.microservice.collector.target.IMicroServiceCollectorTarget;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Operations used by the collector target. The collector registers itself under this interface as
 * well as the public one.
 */
public interface IPrivateMicroServiceRegistryCollector {

    /**
     * notifies from removing a Node, to remove MicroService Registry addresses
     *
     * @param aNode the removed node
     */
    void notifyNodeRemoved(@NotNull final CNodeAddress aNode);


    /**
     * set the Target for handling external MicroService Registries
     * the target is responsible for sending via network
     *
     * @param aTarget the target, may be null
     */
    void setTarget(@Nullable final IMicroServiceCollectorTarget aTarget);


    /**
     * Multi-line text listing known registries and the count of pending messages, for diagnostics.
     */
    String getDump();

    void addRegistry(@NotNull final CTargetAddress aRegistry) throws CException;

    boolean removeRegistry(@NotNull final CTargetAddress aRegistry);
}
