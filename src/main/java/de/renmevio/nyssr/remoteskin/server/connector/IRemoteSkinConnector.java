package de.renmevio.nyssr.remoteskin.server.connector;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Remoteskin connector. Used to manage remoteskin server contexts.
 */
public interface IRemoteSkinConnector {

    /**
     * Start a new remoteskin context
     *
     * @param serverId Server ID
     * @param nodeAddress Node address
     * @param serverName Server name
     * @param listener Optional listener
     *
     * @throws CException
     */
    void startContext(@NotNull IId serverId, @NotNull CNodeAddress nodeAddress, @NotNull String serverName,
                      @Nullable IRemoteSkinServerContextListener listener) throws CException;

    /**
     * Stops the context for the given server ID. The listener is optional and may be null.
     */
    boolean stopContext(@NotNull IId serverId, @Nullable IRemoteSkinServerContextListener listener) throws CException;

    /**
     * Unlike startContext, this takes a target address instead of a node address, has no listener
     * and declares no checked exception.
     */
    void addContext(

            @NotNull IId serverId,
            @NotNull CTargetAddress targetAddress,
            @NotNull String serverName
    );

    /**
     * Pushes the named widget sets to the context of the given server ID. The listener is
     * optional.
     */
    boolean pushWidgetSets(@NotNull IId serverId, @NotNull List<String> widgetSets,
                           @Nullable IRemoteSkinServerContextListener listener) throws CException;
}
