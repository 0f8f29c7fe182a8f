/*
 * Wraps a Swing JTabbedPane as a remote-skin widget whose behaviour is set through named
 * attributes. The constructor binds each attribute key to a handler. A handler parses the raw
 * value into an event object, applies it, and returns false when the value cannot be used. Child
 * widgets become tabs through addChildComponent or the addTab attribute, and both end in the
 * private addTab, which reapplies any stored background colour. Per-component colours and one
 * shared colour are kept in fields, so tabs added later or reported through GOT_CHILD pick them
 * up. Tab changes go out as "onChange" notifications only after onStateChanged has enabled them.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EFileDeliveryType;
import de.renmevio.nyssr.remoteskin.model.ENotification;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.enums.ETabPlacement;
import de.renmevio.nyssr.remoteskin.model.events.CEventAddTab;
import de.renmevio.nyssr.remoteskin.model.events.CEventBackgroundAt;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.CEventTabPlacement;
import de.renmevio.nyssr.remoteskin.model.events.CEventTabProperties;
import de.renmevio.nyssr.util.CUtilString;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingTabbedPane extends CSwingJComponent {
    private final static ILogger LOG = CLoggerFactory.getLogger(CSwingTabbedPane.class);
    private final JTabbedPane mComponent;
    /**
     * Colour chosen for one tab's content component. In applyColors it takes precedence over
     * mBackgroundColorForAll. Lookup uses the component object as key.
     */
    private final Map<Component, Color> mBackgrounds = new HashMap<>();
    /**
     * Shared tab colour set by setBackgroundToAll. While it is null, applyColors falls back to no
     * colour at all.
     */
    private Color mBackgroundColorForAll = null;
    /**
     * Gate read by onChange on every event, so toggling it later through the onStateChanged
     * attribute takes effect without re-registering the listener.
     */
    private boolean mUseChangeListener = false;

    /**
     * Each handler receives the attribute key and raw value; returning true marks the attribute as
     * consumed.
     */
    CSwingTabbedPane(@NotNull CWidgetSet aWidgetSet, @NotNull final String aId, @NotNull final CJsonObject aAttributes) {
        super(aWidgetSet, aId);
        mComponent = new JTabbedPane();
        final CAttributeHandlerList list = getAttributeHandlerList();
        list.addHandler("activateTab", this::applyActivate);
        list.addHandler("backgroundAt", this::applyBackgroundAt);
        list.addHandler("onStateChanged", this::applyOnStateChanged);
        list.addHandler("tabPlacement", this::applyTabPlacement);
        list.addHandler("addTab", this::applyAddTab);
        list.addHandler("tabColor", this::applyTabColor);
        list.addHandler("activeTabColor", this::applyActiveTabColor);
        list.addHandler("tabProperties", this::applyTabProperties);
    }

    /**
     * Matches by reference (==), not equals, and returns the first matching index. It returns -1
     * when the component is not a tab, including when the pane has no tabs.
     */
    static int getIndexOfTabByComponent(@NotNull final JTabbedPane aTabbedPane, @NotNull final Component aComponent) {
        final int tabCount = aTabbedPane.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            final Component component = aTabbedPane.getComponentAt(i);
            if (component == aComponent) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Both sides are lower-cased, so "Settings" finds a tab titled "SETTINGS". The first match
     * wins when titles repeat.
     */
    public static int getIndexOfTabByTitle(@NotNull final JTabbedPane aTabbedPane, @NotNull final String aTitle) {
        final String s = aTitle.toLowerCase();
        final int tabCount = aTabbedPane.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            final String tabTitle = aTabbedPane.getTitleAt(i).toLowerCase();
            if (tabTitle.equals(s)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void addListeners() {
        super.addListeners();
        // The change listener always forwards to onChange; whether anything is sent is decided
        // there from mUseChangeListener.
        mComponent.addChangeListener(this::onChange);
    }

    /**
     * Resolves the widget id through the context, then locates the tab holding that widget's
     * component. Title and colour are each applied only when present. It returns false on a parse
     * failure and also, after logging, when the widget or its tab cannot be found.
     */
    private boolean applyTabProperties(@NotNull final String aKey, @Nullable final Object aValue) {
        final CEventTabProperties event = CEventTabProperties.create(aValue);
        if (event != null) {
            final CWidgetId tabComponent = event.getComponent();
            final CWidget widget = getWidgetSet().getContext().findWidget(tabComponent);
            if (widget == null) {
                LOG.error("AddTabProperties: Widget {} not found.", tabComponent);
            } else {
                final int index = getIndexOfTabByComponent(getComponent(), widget.getComponent());
                if (index < 0) {
                    LOG.error("AddTabProperties: Component {} not found in TabbedPane.", tabComponent);
                } else {
                    final String title = event.getTitle();
                    if (CUtilString.isValid(title)) {
                        getComponent().setTitleAt(index, title);
                    }
                    final CEventColor eventColor = event.getColor();
                    if (eventColor != null) {
                        getComponent().setBackgroundAt(index, eventColor.createColor());
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private boolean applyActiveTabColor(@NotNull final String aKey, @Nullable final Object aValue) {
        final CEventColor event = CEventColor.create(aValue);
        if (event != null) {
            // UIManager holds look-and-feel defaults for the whole application, so this colour
            // also reaches every other JTabbedPane that reads the key later. updateUI makes this
            // pane re-read it now.
            UIManager.put("TabbedPane.selected", event.createColor());
            getComponent().updateUI();
            return true;
        }
        return false;
    }

    /**
     * Uses the same case-insensitive title match as getIndexOfTabByTitle. A title that matches
     * nothing still returns true after the warning, so only non-String values report the attribute
     * as unhandled.
     */
    private boolean applyActivate(@NotNull final String aKey, @Nullable final Object aValue) {
        if (aValue instanceof String) {
            final JTabbedPane tab = getComponent();
            final String s = CUtilString.fromObject(aValue, null);
            if (s != null) {
                final String title = s.toLowerCase();
                final int tabCount = tab.getTabCount();
                for (int i = 0; i < tabCount; i++) {
                    final String tabTitle = tab.getTitleAt(i).toLowerCase();
                    if (tabTitle.equals(title)) {
                        LOG.debug("Activate Tab {}.", title);
                        tab.setSelectedIndex(i);
                        return true;
                    }
                }

                LOG.warn("Activate Tab: Tab {} not found.", title);
                return true;
            }
        }
        return false;
    }

    private boolean applyAddTab(@NotNull final String aKey, @Nullable final Object aValue) throws Exception {
        final CEventAddTab event = CEventAddTab.create(aValue);
        if (event != null) {
            // The context either finds the widget set or mounts it with this pane as parent. A
            // null result leaves the pane unchanged and returns false.
            final CWidget w = getWidgetSet().getContext().findOrMountWidgetSet(this, event.getWidgetSetId());
            if (w != null) {
                addChildWidget(w);
                final Component childComponent = w.getComponent();
                final String iconPath = event.getIconPath();
                // The icon path is fetched as an image under the "tabImage" key for the child,
                // instead of being passed to addTab here.
                if (!iconPath.isEmpty()) {
                    // The icon will not go directly to the icon attribute.
                    // We want to handle the icon our own especially in case of having tabTitle and HTML.
                    getWidgetSet().getContext().requestFile(iconPath, w.getId(), "tabImage", EFileDeliveryType.AS_IMAGE);
                }

                // The icon is passed as null because the image is requested separately above.
                addTab(event.getTitle(), null, childComponent, event.getToolTip());
                return true;
            }
        }
        return false;
    }

    private boolean applyBackgroundAt(@NotNull final String aKey, @Nullable final Object aValue) {
        final CEventBackgroundAt event = CEventBackgroundAt.create(aValue);
        if (event != null) {
            // getTabComponentAt returns only a custom tab header component, so tabs without one
            // make this return false. An index outside the tab range makes Swing throw
            // IndexOutOfBoundsException.
            final Component component = getComponent().getTabComponentAt(event.getIndex());
            if (component != null) {
                component.setBackground(event.getColor());
                return true;
            }
        }
        return false;
    }

    /**
     * Colour resolution: the per-component entry first, then the shared colour. Nothing happens
     * when neither is set or the component is not a tab. Both the tab background and any custom
     * header component are painted.
     */
    private void applyColors(@Nullable final Component aComponent) {
        if (aComponent != null) {
            final JTabbedPane tab = getComponent();
            final int index = getIndexOfTabByComponent(tab, aComponent);
            if (index >= 0) {
                Color color = mBackgrounds.get(aComponent);
                if (color == null) {
                    color = mBackgroundColorForAll;
                }
                if (color != null) {
                    tab.setBackgroundAt(index, color);
                    final Component tabComponentAt = tab.getTabComponentAt(index);
                    if (tabComponentAt != null) {
                        tabComponentAt.setBackground(color);
                    }
                }
            }
        }
    }

    private boolean applyOnStateChanged(@NotNull final String aKey, @Nullable final Object aValue) {
        if (aValue instanceof Boolean) {
            // Unboxing the Boolean; any non-Boolean value, including null, is rejected below.
            mUseChangeListener = (Boolean) aValue;
            return true;
        }
        return false;
    }

    private boolean applyTabColor(@NotNull final String aKey, @Nullable final Object aValue) {
        final CEventColor event = CEventColor.create(aValue);
        if (event != null) {
            // Also stores the colour as the shared default for tabs added afterwards.
            setBackgroundToAll(event.createColor());
            return true;
        }
        return false;
    }

    private boolean applyTabPlacement(@NotNull final String aKey, @Nullable final Object aValue) {
        final CEventTabPlacement event = CEventTabPlacement.create(aValue);
        if (event != null) {
            final JTabbedPane tab = getComponent();
            final ETabPlacement tabPlacement = event.getTabPlacement();
            // Any placement other than left, right or bottom, including top, maps to
            // SwingConstants.TOP.
            switch (tabPlacement) {
                case left:
                    tab.setTabPlacement(SwingConstants.LEFT);
                    break;
                case right:
                    tab.setTabPlacement(SwingConstants.RIGHT);
                    break;
                case bottom:
                    tab.setTabPlacement(SwingConstants.BOTTOM);
                    break;
                default:
                    tab.setTabPlacement(SwingConstants.TOP);
                    break;
            }
            return true;
        }
        return false;
    }

    @Override
    public void addChildComponent(@NotNull CWidget aChild) {
        final JTabbedPane tab = getComponent();
        CUtilCheck.checkNotNull(tab, "TabbedPane is null");
        final Component child = aChild.getComponent();
        CUtilCheck.checkNotNull(child, "Child is null");

        // Properties are cast to String directly. A missing or empty title becomes the placeholder
        // text, while a missing tooltip stays null and the tab shows none.
        String title = (String) aChild.getProperties().get("tabTitle");
        if (CUtilString.isEmpty(title)) {
            title = "TabTitle missing";
        }
        String tip = (String) aChild.getProperties().get("tooltip");

        final String iconPath = (String) aChild.getProperties().get("icon");
        // Same deferred icon handling as applyAddTab: the image is requested by path and not set
        // on the tab here.
        if (CUtilString.isValid(iconPath)) {
            // We want to handle the icon our own way especially in case of having tabTitle and HTML.
            getWidgetSet().getContext().requestFile(iconPath, aChild.getId(), "tabImage", EFileDeliveryType.AS_IMAGE);
        }

        addTab(title, null, child, tip);
    }

    private int addTab(@Nullable final String aTitle, @Nullable final ImageIcon aIcon, @NotNull final Component aComponent, @Nullable final String aTip) {
        final JTabbedPane tab = getComponent();
        CUtilCheck.checkNotNull(tab, "TabbedPane is null");
        // JTabbedPane.addTab appends at the end. The index is looked up afterwards, and
        // applyColors runs after insertion because it needs the component to already be a tab.
        tab.addTab(aTitle, aIcon, aComponent, aTip);
        final int index = tab.indexOfComponent(aComponent);
        applyColors(aComponent);
        return index;
    }

    private void setBackgroundToAll(@NotNull final Color aColor) {
        final JTabbedPane tab = getComponent();
        final int tabCount = tab.getTabCount();
        // Stored before the loop so applyColors can use it for tabs added later. The loop itself
        // repaints every existing tab, including ones that have a per-component colour in
        // mBackgrounds.
        mBackgroundColorForAll = aColor;
        for (int t = 0; t < tabCount; t++) {
            tab.setBackgroundAt(t, aColor);
        }
    }

    @NotNull
    @Override
    public JTabbedPane getComponent() {
        return mComponent;
    }

    @NotNull
    @Override
    public String getWidgetType() {
        return EWidgetTypes.TabbedPane.name();
    }

    @Override
    public void notifyWidget(@NotNull ENotification aNotification, @Nullable final Object... aObjects) {
        // For GOT_CHILD, a Component in the first argument gets the stored colours reapplied.
        // Every notification is still passed on to the superclass afterwards.
        if (aNotification == ENotification.GOT_CHILD) {
            if (aObjects != null) {
                if (aObjects[0] instanceof Component) {
                    applyColors((Component) aObjects[0]);
                }
            }
        }
        super.notifyWidget(aNotification, aObjects);
    }

    private void onChange(@NotNull final ChangeEvent aEvent) {
        if (mUseChangeListener) {
            // Queues an "onChange" value of true and sends it right away; the event object itself
            // is not inspected.
            addNotification("onChange", true);
            sendNotification();
        }
    }

    public void setTabColor(@NotNull final CSwingComponent aComponent, @NotNull final Color aColor) {
        final JTabbedPane tab = getComponent();
        final Component c = aComponent.getComponent();
        // The colour is stored even if the component is not a tab yet, so addTab or GOT_CHILD
        // applies it once the component becomes one.
        mBackgrounds.put(c, aColor);
        final int index = getIndexOfTabByComponent(tab, c);
        if (index >= 0) {
            tab.setBackgroundAt(index, aColor);
            final Component tabComponentAt = tab.getTabComponentAt(index);
            if (tabComponentAt != null) {
                tabComponentAt.setBackground(aColor);
            }
        }
    }

    /**
     * The image is applied only when the component is already a tab. It is not stored, so a
     * component that is not a tab yet never receives it.
     */
    public void setTabImage(@NotNull final CSwingComponent aComponent, @NotNull final ImageIcon aImage) {
        final JTabbedPane tab = getComponent();
        final Component c = aComponent.getComponent();
        final int index = getIndexOfTabByComponent(tab, c);
        if (index >= 0) {
            tab.setIconAt(index, aImage);
        }
    }
}
