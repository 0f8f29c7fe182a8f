/*
 * Declares a single server-side remote-skin context. It holds server widgets and mounts them into
 * widget sets, and sends updates and global properties, with an IJsonCommandSender available from
 * getSender. It also repeats the connector's start, stop and push operations, but without a
 * context id, because the context object itself is the target.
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
import de.renmevio.nyssr.remoteskin.server.listeners.IWidgetSetMountedListener;
import de.renmevio.nyssr.remoteskin.server.widgets.CMessageBox;
import de.renmevio.nyssr.remoteskin.server.widgets.CServerWidget;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IRemoteSkinServerContext {

    <T extends CServerWidget> T addWidget(@NotNull T widget);

    void applyNotification(CRecord update) throws CException;

    CMessageBox createMessageBox( @NotNull final CWidgetSetId widgetSetId, @NotNull final String content );

    /**
     * Declares plain Exception rather than CException, so callers must catch the broader type.
     */
    void deactivate() throws Exception;

    @NotNull
    IJsonCommandSender getSender();

    void removeWidget(@NotNull CWidgetId widgetId);

    void sendUpdate();

    void unmountWidget( @NotNull final CWidgetId widgetId );

    /**
     * Takes the same parameters as IRemoteSkinConnector.startContext.
     */
    void startContext( @NotNull IId id, @NotNull CNodeAddress address, @NotNull String platformType, @Nullable IRemoteSkinServerContextListener listener )
            throws CException;

    void stopContext( @Nullable IRemoteSkinServerContextListener listener ) throws CException;

    void pushWidgetSets( @NotNull final List<String> definitions, @Nullable IRemoteSkinServerContextListener listener )
            throws CException;

    /**
     * Both parentId and slotName are nullable, so a mount call may name neither a parent nor a
     * slot.
     */
    void mountWidgetSet(
            @NotNull CWidgetSetId widgetSetId,
            @Nullable CWidgetId parentId,
            @Nullable String slotName,
            @Nullable IWidgetSetMountedListener listener );

    void sendGlobalProperties( @NotNull final String properties );

    /**
     * Unlike getSender and getWidgetApi, this may return null, so callers must check the result.
     */
    @Nullable
    IRemoteSkinClientContext getClientContext();

    @NotNull
    IWidgetApi getWidgetApi();

}
