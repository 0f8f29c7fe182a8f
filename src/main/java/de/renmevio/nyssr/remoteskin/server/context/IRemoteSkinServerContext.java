/*
 * Declares what a server-side remote skin context offers: starting and stopping the context,
 * creating, adding, mounting, unmounting and removing widgets, pushing widget sets and global
 * properties, and sending updates. It also gives access to the JSON command sender, the widget API
 * and the client context. The lifecycle and push methods take an optional
 * IRemoteSkinServerContextListener.
 */
package de.renmevio.nyssr.remoteskin.server.context;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.remoteskin.model.command.IJsonCommandSender;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinServerContextListener;
import de.renmevio.nyssr.remoteskin.server.listeners.IWidgetSetMountedListener;
import de.renmevio.nyssr.remoteskin.server.widgets.CMessageBox;
import de.renmevio.nyssr.remoteskin.server.widgets.CServerWidget;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IRemoteSkinServerContext {


    void applyNotification(CRecord record) throws CException;

    CMessageBox createMessageBox(@NotNull CWidgetSetId widgetSetId, @NotNull String name);

    void deactivate() throws Exception;

    <T extends CServerWidget> T addWidget(@NotNull T widget);

    /**
     * Declared non-null, so callers may use the sender without a null check.
     */
    @NotNull
    IJsonCommandSender getSender();

    void removeWidget(@NotNull CWidgetId widgetId);

    void sendUpdate();

    void unmountWidget(@NotNull CWidgetId widgetId);

    void startContext(@NotNull IId serverId, @NotNull CNodeAddress nodeAddress, @NotNull String serverName,
                      @Nullable IRemoteSkinServerContextListener listener) throws CException;

    /**
     * Unlike the connector's stopContext, which takes a server ID and returns a boolean, this
     * takes no ID and returns nothing.
     */
    void stopContext(@Nullable IRemoteSkinServerContextListener listener) throws CException;

    /**
     * Widget sets are passed here as plain strings, not as CWidgetSetId values.
     */
    void pushWidgetSets(@NotNull List<String> widgetSets, @Nullable IRemoteSkinServerContextListener listener) throws CException;

    /**
     * Only the widget set ID is required. The parent widget, widget to show and listener may all
     * be null.
     */
    void mountWidgetSet(@NotNull CWidgetSetId widgetSetId, @Nullable CWidgetId parentWidgetId,
                        @Nullable String widgetToShow, @Nullable IWidgetSetMountedListener listener);

    void sendGlobalProperties(@NotNull String globalProperties);

    /**
     * May return null, so callers must check the result before using it.
     */
    @Nullable IRemoteSkinClientContext getClientContext();

    @NotNull IWidgetApi getWidgetApi();
}
