package de.renmevio.nyssr.impl.app.instance.registry;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This interface holds functions to change the internal state of the application instance registry
 */

public interface IInternalApplicationInstanceRegistry {

    /**
     * Moves a live entry to the stopped list and marks it STOPPED. An unknown ID is ignored.
     */
    void stopInstance(@NotNull UUID aInstanceId);

    /**
     * Returns the mutable live entry, or null. Stopped entries are not found here.
     */
    @Nullable
    CAppInstanceEntry getEntry(@NotNull UUID aInstanceId);
}
