/*
 * Callback taking a non-null client context, an int code and a nullable description, and it may
 * throw any checked Exception.
 */
package de.renmevio.nyssr.remoteskin.server.connector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IRemoteSkinServerContextListener {
    void notify(@NotNull IRemoteSkinClientContext context, int code, @Nullable String description) throws Exception;
}
