/*
 * Declares the start and stop of client contexts: startContext turns a connector-side context into
 * a model context, or returns null, and stopContext ends a context by its id.
 */
package de.renmevio.nyssr.remoteskin.client;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.remoteskin.model.IRemoteSkinClientContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IRemoteSkinClientContextFactory {

    /**
     * The parameter type is written out in full because the imported IRemoteSkinClientContext is
     * the model type with the same simple name.
     */
    @Nullable
    IRemoteSkinClientContext startContext(@NotNull de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext aRemoteContext)
            throws CException;

    void stopContext(@NotNull final IId aContextId);
}
