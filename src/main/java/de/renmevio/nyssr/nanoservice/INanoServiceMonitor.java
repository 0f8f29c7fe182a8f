package de.renmevio.nyssr.nanoservice;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;

import org.jetbrains.annotations.NotNull;

/**
 * The interface Service Nano monitor.
 */
public interface INanoServiceMonitor {

    /**
     * Add a filter for the CRecord id.
     * @param aAddress the target address
     * @param aId the id
     */
    void addFilter(@NotNull CTargetAddress aAddress, @NotNull IId aId);

    /**
     * Remove a target address.
     * @param aAddress the target address
     */
    void removeAddress(@NotNull CTargetAddress aAddress);

    /**
     * Remove a filter for the CRecord id.
     * @param aAddress the target address
     * @param aId the id
     */
    void removeFilter(@NotNull CTargetAddress aAddress, @NotNull IId aId);

}
