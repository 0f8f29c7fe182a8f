/*
 * Groups the widgets of one widget set with their owner address, client context, properties,
 * single root widget and lazily created button groups. Widgets are registered in a CWidgetList
 * and, when added with a parent, linked into that parent; lookups are handed to the list.
 * Attribute changes are batched by addNotification into a JSON command sender from the context's
 * factory. sendNotifications flushes that batch and then starts a fresh sender.
 */
package de.renmevio.nyssr.remoteskin.model;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.command.IJsonCommandSender;
import de.renmevio.nyssr.util.key.CUtilNormalize;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.ButtonGroup;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CWidgetSet
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CWidgetSet.class);

    @NotNull
    private final CTargetAddress mOwnerAddress;
    @NotNull
    private final CWidgetSetId mWidgetSetId;
    @NotNull
    private final IRemoteSkinClientContext mClientContext;
    @NotNull
    private final CWidgetList mWidgets;
    @NotNull
    private final Properties mProperties;
    /**
     * Replaced after every non-empty send, so each batch goes out once.
     */
    @Nullable
    private IJsonCommandSender mSender;
    @Nullable
    private CWidget mRootWidget;
    @Nullable
    private Map<String, ButtonGroup> mButtonGroups = null;

    public CWidgetSet(@NotNull CWidgetSetId aWidgetSetId, @NotNull IRemoteSkinClientContext aContext, @NotNull CTargetAddress aWidgetSetOwner) {
        mWidgetSetId = aWidgetSetId;
        mClientContext = aContext;
        mOwnerAddress = aWidgetSetOwner;
        mSender = aContext.getJsonCommandFactory().createSender();
        mProperties = new Properties();
        mWidgets = new CWidgetList();
    }

    private int getDeepNumberOfChildren() {
        // Counts every widget registered in the list, at any depth, with the root included when it
        // was registered.
        return mWidgets.size();
    }

    @Override
    public String toString() {
        return "WidgetSet " + getId() + " - Children:" + getDeepNumberOfChildren();
    }

    public void notifyWidgets( @NotNull ENotification aNotification,  @Nullable final Object... aObjects) {
        mWidgets.notifyWidgets(aNotification, aObjects);
    }

    @NotNull
    public IRemoteSkinClientContext getContext() {
        return mClientContext;
    }

    @NotNull
    public Properties getProperties() {
        return mProperties;
    }

    @NotNull
    public CWidgetSetId getId() {
        return mWidgetSetId;
    }

    @NotNull
    public CTargetAddress getOwnerAddress() {
        return mOwnerAddress;
    }

    @NotNull
    public CWidgetList getWidgets() {
        return mWidgets;
    }

    public void add(@NotNull CWidget aWidget, @Nullable CWidget aParent) {
        // Registration comes first. With no parent, the widget is offered as root; if a root
        // already exists, setRootWidget refuses it, leaving the widget registered but unattached.
        mWidgets.add(aWidget);

        if (aParent == null) {
            setRootWidget(aWidget);
        }
        else {
            aParent.addChildWidget(aWidget);
        }
    }

    public void add(@NotNull CWidget aWidget) {
        // Registers the widget for lookup only; no root or parent link is made.
        mWidgets.add(aWidget);
    }

    @Nullable
    public CWidget getRootWidget() {
        return mRootWidget;
    }

    public void setRootWidget(@NotNull CWidget aWidget) {
        // The first root wins; later calls only log a warning and keep the existing root.
        if (mRootWidget != null) {
            LOG.warn("WidgetSet {} has already a root widget {} (new: {})", getId(), mRootWidget.getId(), aWidget.getId());
        }
        else {
            mRootWidget = aWidget;
        }
    }

    public boolean isRootWidget(@NotNull CWidget aWidget) {
        return mRootWidget == aWidget;
    }

    public void replaceWidget(@NotNull CWidget aWidgetToReplace, @NotNull CWidget aReplacement, boolean aChildrenOnly) {
        // Changes list membership only; the root and the parent links stay as they are.
        mWidgets.replaceWidget(aWidgetToReplace, aReplacement, aChildrenOnly);
    }

    public void remove(@NotNull CWidget aWidget) {
        mWidgets.remove(aWidget);

        // The root is cleared by identity; children of aWidget stay registered in the list.
        if (mRootWidget == aWidget) {
            mRootWidget = null;
        }

        CWidget parent = aWidget.getParent();
        // Unlinks both directions, so neither the parent nor the widget still refers to the other.
        if (parent != null) {
            parent.removeChild(aWidget);
            aWidget.setParent(null);
        }
    }

    void notifyWidgetUnmounted(@NotNull CWidget aWidget) {
        mClientContext.notifyWidgetUnmounted(aWidget);
    }

    public void sendNotifications() {
        // Nothing is sent or reset while the batch is empty.
        if (!mSender.isEmpty()) {
            // Passes the owner address and the context's current target.
            mSender.send(getOwnerAddress(), getContext().getTarget());
            mSender = mClientContext.getJsonCommandFactory().createSender();
        }
    }

    public void addNotification(@NotNull CWidgetId aWidgetId, @NotNull String aKey, @NotNull Object aValue) {
        // Queued until the next sendNotifications call.
        mSender.addAttribute(aWidgetId, aKey, aValue);
    }

    @Nullable
    public CWidget findComponent(@NotNull Component aComponent) {
        return mWidgets.findComponent(aComponent);
    }

    @Nullable
    public CWidget findPlaceHolder() {
        return mWidgets.findPlaceHolder();
    }

    @Nullable
    public CWidget findWidget(String aWidgetName) {
        return mWidgets.get(aWidgetName);
    }

    @Nullable
    public CWidget findWidget(CWidgetId aID) {return mWidgets.get(aID);}

    @NotNull
    public ButtonGroup getOrAddButtonGroup(@NotNull String aName) {
        // Names that normalize to the same key share one group.
        final String key = CUtilNormalize.normalize(aName);
        ButtonGroup bg;
        // The map is created on the first request; e.g. the first call for a name creates the map
        // and a group, and a second call returns that same group.
        if (mButtonGroups == null) {
            mButtonGroups = new HashMap<>();
            bg = null;
        }
        else {
            bg = mButtonGroups.get(key);
        }
        if (bg == null) {
            bg = new ButtonGroup();
            mButtonGroups.put(key, bg);
        }
        return bg;
    }

}
