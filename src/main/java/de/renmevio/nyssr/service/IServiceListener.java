/*
 * Callback for a service event, passing the registry, an event string, the type the service is
 * registered under, the service object and optional properties that may be null; any exception may
 * propagate to the caller.
 */
package de.renmevio.nyssr.service;

import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IServiceListener {
    void notifyServiceEvent( @NotNull IServiceRegistry aRegistry,
                             @NotNull String aEvent,
                             @NotNull Class<?> aType,
                             @NotNull Object aService,
                             @Nullable CStringProperties aProperties)
            throws Exception;
}
