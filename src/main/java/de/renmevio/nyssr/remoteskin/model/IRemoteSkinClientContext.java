/*
 * Declares the client-side hub that a widget set works against. It supplies the JSON command
 * factory, platform hooks, target, target registry and widget factory registry, and it mounts,
 * shows, finds and unmounts widget sets and widgets. CWidgetSet uses it to create a sender when
 * built and after each flush, to reach the target for sending, and to report unmounted widgets.
 * File requests name an EFileDeliveryType, and fileArrived has three overloads, taking a File, a
 * byte array or an ImageIcon.
 */
package de.renmevio.nyssr.remoteskin.model;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.remoteskin.model.command.IJsonCommandFactory;
import de.renmevio.nyssr.remoteskin.model.events.layout.CEventLayoutConstraints;
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;

import java.awt.Component;
import java.io.File;
import java.util.List;
import java.util.UUID;

import javax.swing.ImageIcon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IRemoteSkinClientContext
{
    IJsonCommandFactory getJsonCommandFactory();

    @NotNull
    IRemoteSkinPlatformContext getPlatformContext();

    ITargetRegistry getTargetRegistry();

    void setTargetRegistry(ITargetRegistry aTargetRegistry);

    @NotNull
    IWidgetFactoryRegistry getWidgetFactoryRegistry();

    ITarget getTarget();

    void setTarget(ITarget aTarget);

    void addRootWidget(@NotNull CWidget aWidget);

    void addWidgetSet(@NotNull CWidgetSet aWidgetSet);

    /**
     * The result may be null, and the method is declared to throw any Exception, so callers must
     * handle or propagate it.
     */
    @Nullable
    CWidget findOrMountWidgetSet(@NotNull CWidget aParent, @NotNull CWidgetSetId aWidgetSetId) throws Exception;

    /**
     * Both the id and the result may be null.
     */
    @Nullable
    CWidget findWidget(@Nullable CWidgetId aWidgetId);

    @NotNull
    IId getId();

    void requestFile(@NotNull String aName, @NotNull CWidgetId aWidgetId, @NotNull Object aObject, @NotNull EFileDeliveryType aDeliveryType);

    CTargetAddress getOwner();

    @NotNull
    List<Object> getPopupEvents();

    /**
     * The parent id and the UUID may be null; mountAndShowWidgetSet takes the same arguments plus
     * an optional name.
     */
    CWidgetSet mount(@Nullable CWidgetId aParentId, @NotNull CWidgetSetId aWidgetSetId, @NotNull CTargetAddress aAddress, @Nullable UUID aUuid) throws Exception;

    void notifyWidgetUnmounted(@NotNull CWidget aWidget);

    void show(@NotNull CWidgetId aWidgetId) throws Exception;

    void storeWidgetSet(String aName);

    void unmountWidget(@NotNull CTargetAddress aAddress, @NotNull CWidgetId aWidgetId);

    void notifyWidgetSetLoaded(@NotNull CWidgetSet aWidgetSet);

    @Nullable
    CWidget findComponent(@NotNull Component aComponent);

    void applyContextAttributes(@NotNull CTargetAddress aAddress, @NotNull String aKey, @NotNull Object aValue) throws Exception;

    @Nullable
    CWidget createWidget(@NotNull String aType, @NotNull CWidgetId aWidgetId, @Nullable CWidgetId aParentId, @Nullable CEventLayoutConstraints aConstraints) throws Exception;

    CWidgetSet mountAndShowWidgetSet(@Nullable CWidgetId aParentId, @NotNull CWidgetSetId aWidgetSetId, @NotNull CTargetAddress aAddress, @Nullable String aName, @Nullable UUID aUuid) throws Exception;

    /**
     * The address may be null here, unlike in applyContextAttributes; the attributes arrive as one
     * string, and failures surface as CException.
     */
    void applyAttributes(@Nullable CTargetAddress aAddress, @NotNull String aAttributes) throws CException;

    void fileArrived(@NotNull CWidgetId aWidgetId, @NotNull String aName, @Nullable Object aObject, @NotNull File aFile);

    void fileArrived(@NotNull CWidgetId aWidgetId, @NotNull String aName, @Nullable Object aObject, byte[] aBytes);

    void fileArrived(@NotNull CWidgetId aWidgetId, @NotNull String aName, @Nullable Object aObject, @NotNull ImageIcon aIcon);

    void dumpWidgetSets(@Nullable String aFilter);
}
