/*
 * Declares the server-side operations for starting, stopping and registering remote-skin contexts
 * addressed by an IId, and for pushing widget-set definitions to them. Start, stop and push take
 * an optional IRemoteSkinServerContextListener, whose notify callback carries a client context, an
 * int id and an optional message.
 */
package de.renmevio.nyssr.remoteskin.server.connector;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContextListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IRemoteSkinConnector {

    void startContext(@NotNull IId id, @NotNull CNodeAddress node, @NotNull String platformType, @Nullable IRemoteSkinServerContextListener listener) throws CException;

    boolean stopContext(@NotNull IId contextId, @Nullable IRemoteSkinServerContextListener listener) throws CException;

    /**
     * The only operation here that declares no CException, and it takes a CTargetAddress rather
     * than a CNodeAddress. Its three arguments match the fields of CClientContextDto.
     */
    void addContext(@NotNull IId contextId, @NotNull CTargetAddress address, @NotNull String platformType);

    boolean pushWidgetSets(@NotNull IId contextId, @NotNull List<String> definitions, @Nullable IRemoteSkinServerContextListener listener) throws CException;
}
