/*
 * Callback contract that receives a client context, an int notification id and an optional
 * message. Because notify may throw any Exception, callers must handle it.
 */
package de.renmevio.nyssr.remoteskin.server.context;

import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IRemoteSkinServerContextListener {

    void notify(
            @NotNull final IRemoteSkinClientContext context,
            final int notId, @Nullable final String message ) throws Exception;

}
