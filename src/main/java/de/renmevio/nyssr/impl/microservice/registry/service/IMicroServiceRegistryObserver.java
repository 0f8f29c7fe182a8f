/*
 * Observer contract for changes to single instances: one call when an instance with its
 * description appears at a target address, and one when a microservice id's instance at an address
 * is removed.
 */
package de.renmevio.nyssr.impl.microservice.registry.service;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.microservice.collector.CMicroServiceDescription;

import org.jetbrains.annotations.NotNull;

public interface IMicroServiceRegistryObserver
{
    void notifyInstanceAdded( @NotNull CMicroServiceDescription aDescription, @NotNull CTargetAddress aTargetAddress );

    void notifyInstanceRemoved( @NotNull IId aMicroServiceId, @NotNull CTargetAddress aTargetAddress );
}
