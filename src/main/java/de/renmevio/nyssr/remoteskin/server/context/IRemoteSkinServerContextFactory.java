/*
 * Builds IRemoteSkinServerContext instances, either from a client context plus a node id or from a
 * single id. Both methods may throw CException and are annotated to return non-null.
 */
package de.renmevio.nyssr.remoteskin.server.context;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext;

import org.jetbrains.annotations.NotNull;

public interface IRemoteSkinServerContextFactory {


    @NotNull
    IRemoteSkinServerContext createContext(@NotNull IRemoteSkinClientContext client, @NotNull IId nodeId ) throws CException;


    @NotNull
    IRemoteSkinServerContext createContext(@NotNull IId id ) throws CException;



}
