package de.renmevio.nyssr.impl.microservice.helper;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.target.ITarget;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The side of the helper its own target uses: the target hands itself in as the path for the
 * helper's requests, and relays the "registry created" and "registry deleted" notifications.
 */
public interface IPrivateHelperForLocalMicroServices {
    /**
     * Null stops the sending.
     */
    void setTarget(@Nullable ITarget aTarget);

    void notifyMicroServiceRegistryAdded(@NotNull CTargetAddress aAddress);

    void notifyMicroServiceRegistryRemoved(@NotNull CTargetAddress aAddress);
}
