/*
 * Declares registering a local microservice instance, either from separate parts (the same data a
 * CMicroServiceInstance holds) or from a ready instance, each returning a boolean. Deregistration
 * covers every service at one target address, or one instance chosen by service id and instance
 * id.
 */
package de.renmevio.nyssr.microservice.helper;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.microservice.collector.CMicroServiceInstance;
import de.renmevio.nyssr.nanoservice.CDescriptionOfRecord;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public interface IHelperForLocalMicroServices {
    boolean registerMicroService(@NotNull IId aMicroServiceId, @NotNull String aDescription, @NotNull Collection<CDescriptionOfRecord> aDescriptionOfRecords,
                              @NotNull IId aInstanceId, @NotNull CTargetAddress aTargetAddress) throws CException;
    boolean registerMicroService(@NotNull CMicroServiceInstance aInstance) throws CException;
    void deregisterMicroServices(@NotNull CTargetAddress aTargetAddress) throws CException;
    void deregisterMicroService(@NotNull IId aMicroServiceId, @NotNull IId aInstanceId) throws CException;
}
