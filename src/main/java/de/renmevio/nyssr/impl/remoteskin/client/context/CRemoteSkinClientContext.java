/*
 * Keeps the state of one remote skin client context, its mounted widget sets and root widgets, and
 * applies incoming JSON attribute commands to it. activate must run first: it stores the factory
 * that supplies the raw widget set list, parsers, signal dispatcher and widget factories, and
 * registers the context in the service registry; deactivate disposes the root widgets and
 * deregisters it. Commands addressed to the context mount, unmount, create or remove widgets or
 * set global properties, while all other commands go to single widgets on the Swing event thread.
 * Widget lookups for showing, file delivery and attribute handling all go through the mounted
 * widget set list.
 */
package de.renmevio.nyssr.impl.remoteskin.client.context;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CModelConstants;
import de.renmevio.nyssr.remoteskin.model.CRootWidgetList;
import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EFileDeliveryType;
import de.renmevio.nyssr.remoteskin.model.ENotification;
import de.renmevio.nyssr.remoteskin.model.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.model.IRemoteSkinPlatformContext;
import de.renmevio.nyssr.remoteskin.model.IWidgetFactory;
import de.renmevio.nyssr.remoteskin.model.IWidgetFactoryRegistry;
import de.renmevio.nyssr.remoteskin.model.command.CAttributeEntry;
import de.renmevio.nyssr.remoteskin.model.command.CListOfAttributes;
import de.renmevio.nyssr.remoteskin.model.command.IJsonCommandFactory;
import de.renmevio.nyssr.remoteskin.model.command.IJsonCommandParser;
import de.renmevio.nyssr.remoteskin.model.events.CEventCreateWidget;
import de.renmevio.nyssr.remoteskin.model.events.CEventGlobalProperties;
import de.renmevio.nyssr.remoteskin.model.events.CEventMountWidgetSet;
import de.renmevio.nyssr.remoteskin.model.events.CEventRemoveWidget;
import de.renmevio.nyssr.remoteskin.model.events.CEventUnmountWidget;
import de.renmevio.nyssr.remoteskin.model.events.CEventWidgetSetId;
import de.renmevio.nyssr.remoteskin.model.events.layout.CEventLayoutConstraints;
import de.renmevio.nyssr.remoteskin.model.names.EPrivateWidgetNames;
import de.renmevio.nyssr.remoteskin.model.vars.IGlobalPropertyHolder;
import de.renmevio.nyssr.signal.properties.IPropertySignal;
import de.renmevio.nyssr.signal.properties.IPropertySignalDispatcher;
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.target.registry.ITargetRegistry;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.properties.CStringProperties;
import de.renmevio.nyssr.util.properties.hierarchical.CHierarchicalPropertyKey;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CRemoteSkinClientContext implements IRemoteSkinClientContext {

    private static final ILogger LOG = CLoggerFactory.getLogger(CRemoteSkinClientContext.class);
    /**
     * Mounted widget sets; findWidget and findComponent search only these, so a set must be
     * mounted before its widgets can be addressed.
     */
    private final CWidgetSetList mWidgetSetList = new CWidgetSetList();
    /**
     * Top-level widgets; all are disposed on deactivate, and each one is removed when
     * notifyWidgetUnmounted reports it.
     */
    private final CRootWidgetList mRootWidgetList = new CRootWidgetList();
    /**
     * Returned as the live list by getPopupEvents; nothing in this class adds to it.
     */
    private final List<Object> mPopupEvents = new ArrayList<>();
    private IId mId;
    private CTargetAddress mOwner;
    private IRemoteSkinPlatformContext mPlatformContext;
    private ITargetRegistry mTargetRegistry;
    /**
     * Null until activate runs, so every method that parses, mounts or signals needs activate to
     * have run first.
     */
    private IFactory mPrivateContextFactory;
    private ITarget mTarget;

    /**
     * The context id string is stored under remoteskin.context.id so that registry lookups can
     * pick this context by id. The fields are set first, so the context is complete when it is
     * registered.
     */
    public void activate(@NotNull IFactory aPrivateContextFactory, @NotNull IId aId, @NotNull IRemoteSkinPlatformContext aPlatformContext, @Nullable CTargetAddress aOwner) {
        mPrivateContextFactory = aPrivateContextFactory;
        mId = aId;
        mPlatformContext = aPlatformContext;
        mOwner = aOwner;
        CStringProperties sp = new CStringProperties();
        sp.put("remoteskin.context.id", mId.valueToString());
        CServiceRegistry.getInstance().registerService(IRemoteSkinClientContext.class, sp, this);
    }

    public void addRootWidget(@NotNull CWidget aWidget) {
        mRootWidgetList.add(aWidget);
    }

    public void addWidgetSet(@NotNull CWidgetSet aWidgetSet) {
        mWidgetSetList.add(aWidgetSet);
    }

    /**
     * Widgets are disposed before the service is deregistered; the other fields keep their values.
     */
    public void deactivate() {
        LOG.info("Stop RemoteSkin {}", getId());
        mRootWidgetList.disposeAll();
        CServiceRegistry.getInstance().deregisterService(this);
    }

    /**
     * An already mounted set returns its root widget at once. Otherwise the raw list must be able
     * to create the set for the parent's owner address before a new mounter mounts it under the
     * parent; null comes back when either step yields no set.
     */
    @Nullable
    public CWidget findOrMountWidgetSet(@NotNull CWidget aParent, @NotNull CWidgetSetId aWidgetSetId) throws Exception {
        CWidgetSet widgetSet = mWidgetSetList.get(aWidgetSetId);
        if (widgetSet != null) {
            return widgetSet.getRootWidget();
        }

        CWidgetSet parentWidgetSet = aParent.getWidgetSet();
        widgetSet = mPrivateContextFactory.getRawWidgetSetList().createWidgetSet(this, aWidgetSetId, aParent, parentWidgetSet.getOwnerAddress());
        if (widgetSet != null) {
            CWidgetSetMounter mounter = new CWidgetSetMounter(this, mPrivateContextFactory.getRawWidgetSetList(), mWidgetSetList, mRootWidgetList);
            widgetSet = mounter.mount(aParent.getId(), aWidgetSetId, parentWidgetSet.getOwnerAddress(), null);
            if (widgetSet != null) {
                return widgetSet.getRootWidget();
            }
        }
        return null;
    }

    /**
     * A null id gives null without a lookup.
     */
    public CWidget findWidget(@Nullable CWidgetId aWidgetId) {
        if (aWidgetId == null) {
            return null;
        }
        return mWidgetSetList.findWidget(aWidgetId);
    }

    @Override
    @NotNull
    public IId getId() {
        return mId;
    }

    /**
     * Sends a system signal, identified by a fixed UUID, that carries the requesting widget, the
     * path, the token and the delivery type name. The fileArrived overloads take the same widget
     * id, path and token.
     */
    public void requestFile(@NotNull String aRelativePath, @NotNull CWidgetId aRequester, @NotNull Object aToken, @NotNull EFileDeliveryType aFileDeliveryType) {

        IPropertySignalDispatcher sd = mPrivateContextFactory.getSystemSignalDispatcher();
        IPropertySignal signal = sd.createSignal(CUtilUuid.fromString("c467035d-5c9b-4337-a5a8-b0826f104696"));
        signal.set("WidgetId", aRequester);
        signal.set("Path", aRelativePath);
        signal.set("Token", aToken);
        signal.set("FileDeliveryType", aFileDeliveryType.name());
        sd.signal(signal);
    }


    public CTargetAddress getOwner() {
        return mOwner;
    }


    @Override
    @NotNull
    public IRemoteSkinPlatformContext getPlatformContext() {
        return mPlatformContext;
    }

    @NotNull
    public List<Object> getPopupEvents() {
        return mPopupEvents;
    }

    public ITargetRegistry getTargetRegistry() {
        return mTargetRegistry;
    }

    @Override
    public void setTargetRegistry(ITargetRegistry aTargetRegistry) {
        mTargetRegistry = aTargetRegistry;
    }

    @NotNull
    public IWidgetFactoryRegistry getWidgetFactoryRegistry() {
        return mPrivateContextFactory.getWidgetFactoryRegistry();
    }

    public ITarget getTarget() {
        return mTarget;
    }

    @Override
    public void setTarget(ITarget aTarget) {
        mTarget = aTarget;
    }

    /**
     * Each call uses a new mounter over this context's set list and root list, so whatever it
     * mounts becomes visible to findWidget.
     */
    public CWidgetSet mount(@Nullable CWidgetId aParent, @NotNull CWidgetSetId aWidgetSetIdToMount, @NotNull CTargetAddress aOwner, @Nullable UUID aTransactionId) throws Exception {
        CWidgetSetMounter mounter = new CWidgetSetMounter(this, mPrivateContextFactory.getRawWidgetSetList(), mWidgetSetList, mRootWidgetList);
        return mounter.mount(aParent, aWidgetSetIdToMount, aOwner, aTransactionId);
    }


    /**
     * Removes the widget from the root list, then passes it to the widget set list's own handler.
     */
    public void notifyWidgetUnmounted(@NotNull CWidget aWidget) {
        mRootWidgetList.remove(aWidget);
        mWidgetSetList.notifyWidgetUnmounted(aWidget);
    }

    /**
     * Only a String under the lookandfeel key is applied; a missing value or one of another type
     * leaves the platform look and feel unchanged.
     */
    private void setLookAndFeel(@NotNull CWidgetSet aWidgetSet) {

        CHierarchicalPropertyKey key = new CHierarchicalPropertyKey("lookandfeel");
        Object o = aWidgetSet.getProperties().get(key);
        if (o instanceof String) {
            mPlatformContext.setLookAndFeel((String) o);
        }
    }

    /**
     * The lookup runs on the calling thread, and an unknown id is only logged. Showing the widget
     * and sending the SHOWN notification to its set are queued through the platform context's
     * invokeLater.
     */
    public void show(@NotNull CWidgetId aWidgetToShow) {

        CWidget widget = findWidget(aWidgetToShow);
        if (widget == null) {
            LOG.error("Could't show Widget {}: not found.", aWidgetToShow);
            return;
        }

        LOG.debug("Show Widget {}.", aWidgetToShow);
        mPlatformContext.invokeLater(() -> {
            widget.show();
            widget.getWidgetSet().notifyWidgets(ENotification.SHOWN);
        });
    }

    @Override
    public void storeWidgetSet(String aJson) {
        if (CUtilString.isValid(aJson)) {
            try {
                mPrivateContextFactory.getRawWidgetSetList().addWidgetSet(aJson);
            } catch (CException aE) {
                LOG.error(aE, "Couldn't parse WidgetSet");
            }
        }
    }

    /**
     * Unmounts the widget, then queues and sends a widgetUnmounted notification whose event
     * carries the id and a result code of 0; an unknown id does nothing.
     */
    public void unmountWidget(@Nullable CTargetAddress aSender, @NotNull CWidgetId aWidgetId) {

        LOG.debug("Unmount {}", aWidgetId);

        CWidget widget = findWidget(aWidgetId);

        if (widget != null) {
            widget.unmount();
            int rc = 0;
            CEventUnmountWidget ev = new CEventUnmountWidget(aWidgetId, rc);
            Object jo = ev.toJson();
            widget.getWidgetSet().addNotification(aWidgetId, "widgetUnmounted", jo);
            widget.getWidgetSet().sendNotifications();
        }
    }

    public IJsonCommandFactory getJsonCommandFactory() {

        return mPrivateContextFactory.getJsonCommandFactory();
    }

    /**
     * The notification is addressed to a widget id named after the widgetSet private name inside
     * the loaded set, and it is sent right away.
     */
    public void notifyWidgetSetLoaded(@NotNull CWidgetSet aWidgetSet) {

        CWidgetSetId id = aWidgetSet.getId();
        CEventWidgetSetId event = new CEventWidgetSetId(id);
        aWidgetSet.addNotification(CWidgetId.create(EPrivateWidgetNames.widgetSet.name(), id), "widgetSetLoaded", event.toJson());
        aWidgetSet.sendNotifications();
    }

    @Nullable
    public CWidget findComponent(@NotNull Component aComponent) {

        return mWidgetSetList.findComponent(aComponent);
    }

    /**
     * Dispatches a context command by key; each case builds its event from the value and does
     * nothing when that yields null. mount, createwidget, removewidget and globalproperties run on
     * the calling thread, unmount is queued on the platform context, showColorChooser is accepted
     * without effect, and any other key is logged as a warning.
     */
    public void applyContextAttributes(@Nullable CTargetAddress aSender, @NotNull String aKey, @NotNull Object aValue) throws Exception {

        switch (aKey) {
            case "unmount": {
                CEventUnmountWidget event = CEventUnmountWidget.create(aValue);
                if (event != null) {
                    CWidgetId widgetId = event.getWidgetId();
                    if (widgetId != null) {
                        // Only the unmount itself is deferred; the event and id checks above
                        // happen at once.
                        getPlatformContext().invokeLater(() -> unmountWidget(aSender, event.getWidgetId()));
                    }
                }
            }
            break;
            case "mount": {
                CEventMountWidgetSet event = CEventMountWidgetSet.create(aValue);
                if (event != null) {
                    mountAndShowWidgetSet(event.getParent(), event.getWidgetSetToMount(), event.getOwner(), event.getWidgetToShow(), event.getTransactionId());
                }
            }
            break;
            case "createwidget": {
                CEventCreateWidget event = CEventCreateWidget.create(aValue);
                if (event != null) {
                    CEventLayoutConstraints evl = event.getConstraints();
                    createWidget(event.getWidgetType(), event.getWidgetId(), event.getParentId(), evl);
                }
            }
            break;
            case "removewidget": {
                CEventRemoveWidget event = CEventRemoveWidget.create(aValue);
                if (event != null) {
                    removeWidget(event);
                }
            }
            break;
            case "globalproperties": {
                CEventGlobalProperties event = CEventGlobalProperties.create(aValue);
                if (event != null) {
                    handleGlobalPropertyJson(event);
                }
            }
            break;
            case "showColorChooser":
                break;
            default:
                LOG.warn("Unknown Client Context Attribute {}", aKey);
                break;
        }
    }

    /**
     * The widget leaves its set first; its Swing component is then detached only if it still has a
     * parent container.
     */
    private void removeWidget(@NotNull CEventRemoveWidget aEvent) {
        CWidgetId widgetId = aEvent.getWidgetToRemove();
        CWidget widget = findWidget(widgetId);
        if (widget == null) {
            LOG.error("Remove widget {}: not found", widgetId);
            return;
        }

        CWidgetSet widgetSet = widget.getWidgetSet();
        widgetSet.remove(widget);
        Component component = widget.getComponent();
        Container parent = component.getParent();
        if (parent != null) {
            parent.remove(component);
        }
    }

    /**
     * Each top-level key whose value is a JSON object becomes a global var that holds that
     * object's value member; other entries are skipped. For example,
     * {"color":{"value":"red"},"n":1} adds color with "red" and ignores n. A parse failure is
     * logged and adds nothing.
     */
    private void handleGlobalPropertyJson(@NotNull CEventGlobalProperties aEvent) {
        IGlobalPropertyHolder globalPropertyHolder = mPrivateContextFactory.getGlobalPropertyHolder();
        String json = aEvent.getJson();
        try {
            CJsonObject jo = mPrivateContextFactory.getJsonParser().parse(json, false);
            for (String key : jo.keys()) {
                Object value = jo.getValue(key);
                if (value instanceof CJsonObject) {
                    CJsonObject valueObject = (CJsonObject) value;
                    Object propertyValue = valueObject.getValue("value");
                    globalPropertyHolder.addVar(key, propertyValue);
                }
            }
        } catch (CException aE) {
            LOG.error(aE, "Error parsing Global Property JSON");
        }
    }

    /**
     * Returns null and logs when the id is already in use or its widget set is not mounted; a
     * parent id that cannot be found is treated as no parent. The widget set is taken from the
     * widget id, not from the parent.
     */
    @Nullable
    public CWidget createWidget(@NotNull String aWidgetType, @NotNull CWidgetId aWidgetId, @Nullable CWidgetId aParentId, @Nullable CEventLayoutConstraints aConstraints) throws Exception {

        CWidget existingWidget = findWidget(aWidgetId);
        if (existingWidget != null) {
            LOG.error("Can't create Widget {}, widget already created", aWidgetId);
            return null;
        }

        CWidget parent = null;
        if (aParentId != null) {
            parent = findWidget(aParentId);
        }
        CWidgetSetId widgetSetId = aWidgetId.getWidgetSetId();
        CWidgetSet widgetSet = mWidgetSetList.get(widgetSetId);
        if (widgetSet == null) {
            LOG.error("Can't create Widget {} {}, widgetSet is unknown", aWidgetType, aWidgetId);
            return null;
        }


        // A type with no registered factory, or a factory that returns null, gives null without
        // logging.
        IWidgetFactory widgetFactory = getWidgetFactoryRegistry().get(aWidgetType);
        if (widgetFactory != null) {
            CWidget widget = widgetFactory.createWidget(widgetSet, aWidgetId.getName(), new CJsonObject(true));
            if (widget != null) {
                widgetSet.add(widget, parent);
                // Constraints are stored and the component is attached to the parent only when
                // both exist; otherwise the widget is just added to its set.
                if (parent != null && aConstraints != null) {
                    widget.getProperties().put("constraints", aConstraints);
                    parent.addChildComponent(widget);
                }
                return widget;
            }
        }
        return null;
    }

    /**
     * The name to show is resolved inside the set just mounted: with aToShow "main", the widget
     * shown is main in that set's id. A name that CUtilString.isValid rejects, or a failed mount
     * that gives null, shows nothing.
     */
    public CWidgetSet mountAndShowWidgetSet(@Nullable CWidgetId aParent, @NotNull CWidgetSetId aWidgetSetIdToMount, @NotNull CTargetAddress aOwner, @Nullable String aToShow, @Nullable UUID aTransactionId) throws Exception {

        CWidgetSet widgetSet = mount(aParent, aWidgetSetIdToMount, aOwner, aTransactionId);

        if (widgetSet != null) {
            CWidgetSetId id = widgetSet.getId();
            if (CUtilString.isValid(aToShow)) {
                CWidgetId toShow = CWidgetId.create(aToShow, id);
                show(toShow);
            }
        }
        return widgetSet;
    }

    /**
     * A parse failure aborts the whole call with a CException. Once the text is parsed, each entry
     * is handled on its own, so a failing or unknown target is logged and the remaining entries
     * still apply.
     */
    @Override
    public void applyAttributes(@Nullable CTargetAddress aSender, @NotNull String aJson) throws CException {

        IJsonCommandParser parser = mPrivateContextFactory.getJsonCommandFactory().createParser();
        CListOfAttributes attributes = parser.parse(aJson);
        for (CAttributeEntry e : attributes.getAll()) {
            CWidgetId widgetId = e.getWidgetId();
            String key = e.getKey();
            Object value = e.getValue();
            // attributes addressed to the context itself are handled here, all others go to the widget
            if (CModelConstants.CONTEXT_WIDGET_ID.equals(widgetId)) {
                try {
                    applyContextAttributes(aSender, key, value);
                } catch (Exception aE) {
                    LOG.error(aE, "Error applying context attribute {} to {}", key, widgetId);
                }
            } else {
                CWidget widget = findWidget(widgetId);
                if (widget == null) {
                    LOG.error("Couldn't find widget {}", widgetId);
                    continue;
                }
                // Widget attributes are queued on the Swing event thread in entry order, while the
                // context attributes above take effect at once, so a context command can run
                // before widget attributes queued ahead of it.
                SwingUtilities.invokeLater(() -> {
                    try {
                        widget.getAttributeHandlerList().handleAttribute(key, value);
                    } catch (Exception aE) {
                        LOG.error(aE, "Error applying attribute {} to {}", key, widgetId);
                    }
                });
            }
        }
    }

    /**
     * The widget is looked up on the calling thread and the file is delivered on the Swing event
     * thread; an unknown id drops the file silently.
     */
    @Override
    public void fileArrived(@NotNull CWidgetId aWidgetId, @NotNull String aRelativePath, @Nullable Object aToken, @NotNull File aFile) {
        CWidget widget = findWidget(aWidgetId);
        if (widget != null) {
            SwingUtilities.invokeLater(() -> widget.fileArrived(aRelativePath, aToken, aFile));
        }
    }

    /**
     * Uses the same thread split as the File overload.
     */
    @Override
    public void fileArrived(@NotNull CWidgetId aWidgetId, @NotNull String aRelativePath, @Nullable Object aToken, byte[] aBytes) {
        CWidget widget = findWidget(aWidgetId);
        if (widget != null) {
            SwingUtilities.invokeLater(() -> widget.fileArrived(aRelativePath, aToken, aBytes));
        }
    }

    /**
     * Unlike the other overloads, the lookup also runs on the Swing event thread, so a widget
     * mounted before that task runs still receives the image.
     */
    @Override
    public void fileArrived(@NotNull CWidgetId aWidgetId, @NotNull String aRelativePath, @Nullable Object aToken, @NotNull ImageIcon aImage) {

        SwingUtilities.invokeLater(() -> {
            CWidget widget = findWidget(aWidgetId);
            if (widget != null) {
                widget.fileArrived(aRelativePath, aToken, aImage);
            }
        });
    }

    /**
     * The filter goes unchanged to the widget set list's dump.
     */
    @Override
    public void dumpWidgetSets(@Nullable String aFilter) {
        mWidgetSetList.dump(aFilter);
    }

}
