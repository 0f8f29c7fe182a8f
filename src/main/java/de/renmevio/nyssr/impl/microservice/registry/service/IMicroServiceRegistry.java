/*
 * Contract for a registry that holds microservice descriptions and the target addresses of their
 * instances, tracks other registries and listeners, and reports changes to the one observer set
 * through setListenerInformer. Instances are looked up by microservice id, either as the full
 * address list or as one randomly chosen address. notifyNodeDeleted reacts to a node address going
 * away.
 */
package de.renmevio.nyssr.impl.microservice.registry.service;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.microservice.registry.EListenerType;
import de.renmevio.nyssr.microservice.collector.CMicroServiceDescription;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IMicroServiceRegistry
{
    void addMicroService( @NotNull CMicroServiceDescription aDescription );

    void addMicroService( @NotNull IId aSessionId, @NotNull CTargetAddress aTargetAddress,
                          @NotNull CMicroServiceDescription aDescription,
                          boolean aLocal );

    @Nullable
    CMicroServiceEntry getMicroService( @NotNull IId aId );

    @NotNull
    Collection< CMicroServiceEntry > getMicroServiceEntries();

    @NotNull
    Collection< CMicroServiceDescription > getMicroServices();

    @NotNull
    IId[] getMicroServiceIds();

    @NotNull
    List< CTargetAddress > getInstanceAddresses( @NotNull IId aMicroServiceId );

    /**
     * May return null, so callers must check the result before using it as a destination.
     */
    @Nullable
    CTargetAddress getRandomInstance( @NotNull IId aMicroServiceId );

    int getInstanceCount();

    void removeMicroService( @NotNull IId aRemoteId, @NotNull IId aMicroServiceId, boolean aRemote );

    int size();

    void addOtherRegistry( @NotNull CTargetAddress aOtherRegistry );

    void removeOtherRegistry( @NotNull CTargetAddress aOtherRegistry );

    @NotNull
    Collection< CTargetAddress > getOtherRegistries();

    /**
     * Takes a single observer, and null is an accepted argument.
     */
    void setListenerInformer( @Nullable IMicroServiceObserver aObserver );

    /**
     * A listener is identified by its task id and target address, the same pair that
     * removeListener takes.
     */
    void addListener( @NotNull IId aTaskId, @NotNull CTargetAddress aTargetAddress, @NotNull EListenerType aListenerType );

    void removeListener( @NotNull IId aTaskId, @NotNull CTargetAddress aTargetAddress );

    void notifyNodeDeleted( @NotNull CNodeAddress aServerAddress );
}
