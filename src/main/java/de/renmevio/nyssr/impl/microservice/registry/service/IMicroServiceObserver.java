/*
 * Callback contract for hearing that a microservice was added, with its description and target
 * address, or removed, by id and target address.
 */
package de.renmevio.nyssr.impl.microservice.registry.service;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.microservice.collector.CMicroServiceDescription;

import org.jetbrains.annotations.NotNull;

public interface IMicroServiceObserver
{
    void notifyMicroServiceAdded( @NotNull CMicroServiceDescription aDescription, @NotNull CTargetAddress aTargetAddress );

    void notifyMicroServiceRemoved( @NotNull IId aId, @NotNull CTargetAddress aTargetAddress );
}
