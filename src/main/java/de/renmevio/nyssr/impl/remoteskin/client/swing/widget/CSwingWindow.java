/*
 * Base for remote-skin widgets backed by an AWT Window: addHandlers binds attribute keys from the
 * remote side to apply methods, which either change the window at once or only set flags. The
 * on-event flags are read later by the listeners installed in addListeners, so a window, focus or
 * state event becomes a notification only while its flag is true. Packing and first placement go
 * through pack, which the pack attribute triggers and which can ask an IWindowPositioner service
 * for a location once. Creation registers the widget as a root in the context, and unmounting
 * disposes the window before the superclass unmounts.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.impl.remoteskin.client.swing.events.CWindowEvent;
import de.renmevio.nyssr.impl.remoteskin.client.swing.util.CUtilToolset;
import de.renmevio.nyssr.impl.service.CServiceRegistry;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.IWindowPositioner;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CUtilCursor;
import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.CEventInt2;
import de.renmevio.nyssr.remoteskin.model.events.CEventRectangle;
import de.renmevio.nyssr.remoteskin.model.events.CEventWidgetId;
import de.renmevio.nyssr.util.CUtilFloat;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.swing.CIntegerToStringMap;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CSwingWindow extends CSwingContainer {

    private static final ILogger LOG = CLoggerFactory.getLogger(CSwingWindow.class);

    /**
     * Maps the attribute strings "application", "no" and "toolkit" to ordinals of
     * Dialog.ModalExclusionType. It is shared by all instances and filled once in the static
     * block.
     */
    private static final CIntegerToStringMap mModalExclusionType;

    static {
        mModalExclusionType = new CIntegerToStringMap("ModalExclusionType");
        mModalExclusionType.add("application", Dialog.ModalExclusionType.APPLICATION_EXCLUDE.ordinal());
        mModalExclusionType.add("no", Dialog.ModalExclusionType.NO_EXCLUDE.ordinal());
        mModalExclusionType.add("toolkit", Dialog.ModalExclusionType.TOOLKIT_EXCLUDE.ordinal());
    }

    /**
     * Window owned by this widget; it is null after the two-argument constructor, and getComponent
     * returns it unless a subclass overrides that method.
     */
    private final Window mWindow;

    /**
     * Event switches set by the on... attributes. Each listener from addListeners checks its flag
     * at the moment the event fires, so changing a flag later takes effect without registering
     * listeners again. All start false, so nothing is forwarded until the remote side asks for it.
     */
    private boolean mOnWindowClosing = false;
    private boolean mOnWindowOpened = false;
    private boolean mOnWindowDeiconified = false;
    private boolean mOnWindowActivated = false;
    private boolean mOnWindowDeactivated = false;
    private boolean mOnWindowIconified = false;
    private boolean mOnWindowClosed = false;
    private boolean mOnWindowStateChanged = false;
    private boolean mOnFocusGained = false;
    private boolean mOnFocusLost = false;

    /**
     * Tells pack to ask the positioner service for a location. It starts true and is cleared only
     * after a successful placement, so the service positions a window at most once.
     */
    private boolean mOptimizeLocation = true;
    /**
     * Set by the pack attribute; pack does nothing while it is false.
     */
    private boolean mPack = false;


    /**
     * Creates no window of its own, whereas the other two constructors create a Window owned by
     * the given frame or window. All three register the attribute handlers once the superclass is
     * set up.
     */
    CSwingWindow (@NotNull CWidgetSet aWidgetSet, @NotNull String aId) {
        super(aWidgetSet, aId);
        mWindow = null;
        addHandlers();
    }

    CSwingWindow (@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull Frame aParent) {
        super(aWidgetSet, aId);
        mWindow = new Window(aParent);
        addHandlers();
    }

    CSwingWindow (@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull Window aParent) {
        super(aWidgetSet, aId);
        mWindow = new Window(aParent);
        addHandlers();
    }

    @Override
    public @NotNull Component getComponent () {
        return mWindow;
    }

    
    /**
     * Binds each attribute key to its apply method. Each handler returns true when it accepted the
     * value and false when the value has the wrong type or there is no Window to act on. Some keys
     * differ from the method names, e.g. onWindowGainedFocus goes to applyOnFocusGained.
     */
    private void addHandlers () {
        CAttributeHandlerList list = getAttributeHandlerList();
        list.addHandler("alwaysOnTop", this::applyAlwaysOnTop);
        list.addHandler("autoRequestFocus", this::applyAutoRequestFocus);
        list.addHandler("background", this::applyBackground);
        list.addHandler("bounds", this::applyBounds);
        list.addHandler("centerWindowToWidget", this::applyCenterWindowToWidget);
        list.addHandler("centerWindowToScreen", this::applyCenterWindowToScreen);
        list.addHandler("cursor", this::applyCursor);
        list.addHandler("focusableWindowState", this::applyFocusableWindowState);
        list.addHandler("focusCycleRoot", this::applyFocusCycleRoot);
        list.addHandler("location", this::applyLocation);
        list.addHandler("locationByPlatform", this::applyLocationByPlatform);
        list.addHandler("modalExclusionType", this::applyModalExclusionType);
        list.addHandler("onWindowGainedFocus", this::applyOnFocusGained);
        list.addHandler("onWindowLostFocus", this::applyOnFocusLost);
        list.addHandler("onWindowActivated", this::applyOnWindowActivated);
        list.addHandler("onWindowClosed", this::applyOnWindowClosed);
        list.addHandler("onWindowClosing", this::applyOnWindowClosing);
        list.addHandler("onWindowDeactivated", this::applyOnWindowDeactivated);
        list.addHandler("onWindowDeIconified", this::applyOnWindowDeiconified);
        list.addHandler("onWindowIconified", this::applyOnWindowIconified);
        list.addHandler("onWindowOpened", this::applyOnWindowOpened);
        list.addHandler("onWindowStateChanged", this::applyOnWindowStateChanged);
        list.addHandler("opacity", this::applyOpacity);
        list.addHandler("optimizeLocation", this::applyOptimizeLocation);
        list.addHandler("pack", this::applyPack);
        list.addHandler("visible", this::applyVisible);
        list.addHandler("windowType", this::applyWindowType);
    }

    /**
     * Only records the flag; its effect shows in the next pack call.
     */
    private boolean applyOptimizeLocation (@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            mOptimizeLocation = (boolean) aValue;
            return true;
        }
        return false;
    }

    /**
     * Handlers re-read getComponent and test for Window instead of using mWindow, because
     * getComponent can be overridden. Non-Boolean values are rejected without touching the window.
     */
    private boolean applyAlwaysOnTop (@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            Component component = getComponent();
            if (component instanceof final Window window) {
                boolean onTop = (boolean) aValue;
                LOG.debug("Set {} to {}", aKey, onTop);
                window.setAlwaysOnTop(onTop);
                return true;
            }
        }
        return false;
    }

    private boolean applyAutoRequestFocus (@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            Component component = getComponent();
            if (component instanceof final Window window) {
                boolean auto = (boolean) aValue;
                LOG.debug("Set {} to {}", aKey, auto);
                window.setAutoRequestFocus(auto);
                return true;
            }
        }
        return false;
    }

    /**
     * Colors the content pane rather than the window itself. It fails when CEventColor cannot read
     * the value or when there is no content pane.
     */
    private boolean applyBackground (@NotNull String aKey, @Nullable Object aValue) {
        CEventColor event = CEventColor.create(aValue);
        if (event != null) {
            Container contentPane = getContentPane();
            if (contentPane != null) {
                LOG.debug("Set {} to {}", aKey, event.createColor());
                contentPane.setBackground(event.createColor());
                return true;
            }
        }
        return false;
    }

    /**
     * CEventRectangle.create yields null for values it cannot read, which leaves the bounds
     * unchanged and returns false.
     */
    private boolean applyBounds (@NotNull String aKey, @Nullable Object aValue) {
        Component component = getComponent();
        if (component instanceof final Window window) {
            CEventRectangle event = CEventRectangle.create(aValue);
            if (event != null) {
                Rectangle rectangle = event.getRectangle();
                LOG.debug("Set {} to {}", aKey, rectangle);
                window.setBounds(rectangle);
                return true;
            }
        }
        return false;
    }

    /**
     * Centers the window over another widget found by id in the context, keeping the window's
     * current size. Example: a parent at screen (100, 50) sized 400x300 and a window of 200x100
     * give x = 100 + 200 - 100 = 200 and y = 50 + 150 - 50 = 150; the halves use integer division.
     */
    private boolean applyCenterWindowToWidget (@NotNull String aKey, @Nullable Object aValue) {
        final Component component = getComponent();
        if (component instanceof Window) {
            CEventWidgetId event = CEventWidgetId.create(aValue);
            if (event != null) {
                CWidget widget = getWidgetSet().getContext().findWidget(event.getWidgetId());
                if (widget != null) {
                    Component parent = widget.getComponent();
                    Dimension sizeWidget = component.getSize();
                    // getLocationOnScreen needs the parent to be showing; AWT throws
                    // IllegalComponentStateException otherwise.
                    Point locationParent = parent.getLocationOnScreen();
                    Dimension sizeParent = parent.getSize();
                    int x = locationParent.x + sizeParent.width / 2 - sizeWidget.width / 2;
                    int y = locationParent.y + sizeParent.height / 2 - sizeWidget.height / 2;
                    component.setLocation(x, y);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A false value is still accepted and returns true, but leaves the window where it is. The
     * screen comes from CUtilToolset.getScreenBoundsFor applied to the window's current bounds,
     * and centerComponent uses the current size, so the size should be set before this attribute.
     */
    private boolean applyCenterWindowToScreen (@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            Component component = getComponent();
            if (component instanceof final Window window) {
                final boolean doCenter = (boolean) aValue;
                if (doCenter) {
                    Rectangle boundsComponent = window.getBounds();
                    Rectangle boundsScreen = CUtilToolset.getScreenBoundsFor(boundsComponent);
                    centerComponent(boundsScreen);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Has no type check: any value goes to CUtilCursor.parse, and the resulting int is used as a
     * predefined AWT cursor type.
     */
    private boolean applyCursor (@NotNull String aKey, @Nullable Object aValue) {
        final Component component = getComponent();
        if (component instanceof final Window window) {
            final int cursor = CUtilCursor.parse(aValue);
            LOG.debug("Set {} to {}", aKey, aValue);
            window.setCursor(new Cursor(cursor));
            return true;
        }
        return false;
    }

    private boolean applyFocusCycleRoot (@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            Component component = getComponent();
            if (component instanceof final Window window) {
                boolean val = (boolean) aValue;
                LOG.debug("Set {} to {}", aKey, val);
                window.setFocusCycleRoot(val);
                return true;
            }
        }
        return false;
    }

    /**
     * Decides whether the window can become the focused window at all, whereas focusCycleRoot only
     * scopes focus traversal.
     */
    private boolean applyFocusableWindowState (@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            Component component = getComponent();
            if (component instanceof final Window window) {
                boolean val = (boolean) aValue;
                LOG.debug("Set {} to {}", aKey, val);
                window.setFocusableWindowState(val);
                return true;
            }
        }
        return false;
    }

    /**
     * Expects a pair of ints: value0 becomes the screen x and value1 the screen y.
     */
    private boolean applyLocation (@NotNull String aKey, @Nullable Object aValue) {
        Component component = getComponent();
        if (component instanceof final Window window) {
            CEventInt2 event = CEventInt2.create(aValue);
            if (event != null) {
                Point p = new Point(event.getValue0(), event.getValue1());
                LOG.debug("Set {} to {}", aKey, p);
                window.setLocation(p);
                return true;
            }
        }
        return false;
    }

    /**
     * Lets the platform pick the location the next time the window is shown. AWT rejects turning
     * it on while the window is showing.
     */
    private boolean applyLocationByPlatform (@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            Component component = getComponent();
            if (component instanceof final Window window) {
                boolean loc = (boolean) aValue;
                LOG.debug("Set {} to {}", aKey, loc);
                window.setLocationByPlatform(loc);
                return true;
            }
        }
        return false;
    }

    private boolean applyModalExclusionType (@NotNull String aKey, @Nullable Object aValue) {
        Component component = getComponent();
        if (component instanceof final Window window) {
            if (aValue instanceof String) {
                // Unknown strings fall back to the ordinal of NO_EXCLUDE. Example: "toolkit" gives
                // TOOLKIT_EXCLUDE.ordinal(), and values()[ordinal] turns it back into
                // TOOLKIT_EXCLUDE, so the map must hold only ordinals of this enum.
                int met = mModalExclusionType.get((String) aValue, Dialog.ModalExclusionType.NO_EXCLUDE.ordinal());
                Dialog.ModalExclusionType m = Dialog.ModalExclusionType.values()[met];
                LOG.debug("Set {} to {}", aKey, m);
                window.setModalExclusionType(m);
                return true;
            }
        }
        return false;
    }

    /**
     * Like the other on... handlers it only stores the flag; the listener added in addListeners
     * does the sending.
     */
    private boolean applyOnWindowActivated (@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            mOnWindowActivated = (boolean) aValue;
            return true;
        }
        return false;
    }

    private boolean applyOnWindowClosed (@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            mOnWindowClosed = (boolean) aValue;
            return true;
        }
        return false;
    }

    private boolean applyOnWindowClosing (@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            mOnWindowClosing = (boolean) aValue;
            return true;
        }
        return false;
    }

    private boolean applyOnWindowDeactivated (@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            mOnWindowDeactivated = (boolean) aValue;
            return true;
        }
        return false;
    }

    private boolean applyOnWindowDeiconified (@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            mOnWindowDeiconified = (boolean) aValue;
            return true;
        }
        return false;
    }

    private boolean applyOnFocusGained (@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            mOnFocusGained = (boolean) aValue;
            return true;
        }
        return false;
    }

    private boolean applyOnWindowIconified (@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            mOnWindowIconified = (boolean) aValue;
            return true;
        }
        return false;
    }

    private boolean applyOnFocusLost (@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            mOnFocusLost = (boolean) aValue;
            return true;
        }
        return false;
    }

    private boolean applyOnWindowOpened (@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            mOnWindowOpened = (boolean) aValue;
            return true;
        }
        return false;
    }

    private boolean applyOnWindowStateChanged (@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            mOnWindowStateChanged = (boolean) aValue;
            return true;
        }
        return false;
    }

    /**
     * CUtilFloat.fromObject turns any Number into the float. AWT accepts opacity only from 0.0 to
     * 1.0 and throws IllegalArgumentException outside that range.
     */
    private boolean applyOpacity (@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Number) {
            Component component = getComponent();
            if (component instanceof final Window window) {
                final float opacity = CUtilFloat.fromObject(aValue);
                LOG.debug("Set Attribute {}: {}", aKey, opacity);
                window.setOpacity(opacity);
                return true;
            }
        }
        return false;
    }

    /**
     * Packs the window to its preferred size only when the pack attribute enabled it. While
     * optimizeLocation is still set, it then asks the IWindowPositioner for a spot that fits the
     * packed size. The method is public so it can run again after the content changes; once a
     * position has been set, later calls pack without moving the window.
     */
    public void pack () {
        if (mPack) {
            Component component = getComponent();
            if (component instanceof final Window window) {
                window.pack();
                // position the window once via the positioner service, if available
                if (mOptimizeLocation) {
                    // Read after window.pack so that the positioner sees the packed size. If no
                    // service is registered, the flag stays true and a later pack tries again.
                    Dimension size = window.getSize();
                    final IWindowPositioner p = CServiceRegistry.getInstance().getService(IWindowPositioner.class);
                    if (p != null) {
                        Point pos = p.getNextPosition(size);
                        window.setLocation(pos);
                        mOptimizeLocation = false;
                    }
                }
            }
        }
    }

    /**
     * Stores the flag before calling pack, so true packs at once, and false makes this call and
     * later pack calls do nothing.
     */
    private boolean applyPack (@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            mPack = (boolean) aValue;
            pack();
            return true;
        }
        return false;
    }

    private boolean applyVisible (@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            Component component = getComponent();
            if (component instanceof final Window window) {
                boolean visible = (boolean) aValue;
                LOG.debug("Set {} to {}", aKey, visible);
                window.setVisible(visible);
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts "normal", "popup" or "utility"; other strings are logged and rejected. AWT allows a
     * type change only while the window is not displayable.
     */
    private boolean applyWindowType (@NotNull String aKey, @Nullable Object aValue) {
        Component component = getComponent();
        if (component instanceof final Window window) {
            if (aValue instanceof String value) {
                Window.Type t;
                switch (value) {
                    case "normal": t = Window.Type.NORMAL; break;
                    case "popup": t = Window.Type.POPUP; break;
                    case "utility": t = Window.Type.UTILITY; break;
                    default:
                        LOG.error("Unsupported WindowType {}, use 'normal', 'popup' or 'utility'", value);
                        return false;
                }
                LOG.debug("Set {} to {}", aKey, value);
                window.setType(t);
            }
            return true;
        }
        return false;
    }

    /**
     * Moves the window so that its center meets the center of the given rectangle, keeping its
     * size. Example: a screen of (0, 0, 1920, 1080) and a window of 801x600 give x = 960 - 400.5 =
     * 559.5, cut to 559 by the int cast, and y = 540 - 300 = 240.
     */
    private void centerComponent (Rectangle aBoundsParent) {
        Component component = getComponent();
        if (component instanceof final Window window) {
            Rectangle boundsComponent = window.getBounds();
            double x = aBoundsParent.getCenterX() - boundsComponent.width / 2.0;
            double y = aBoundsParent.getCenterY() - boundsComponent.height / 2.0;
            Rectangle newBounds = new Rectangle((int) x, (int) y, boundsComponent.width, boundsComponent.height);
            LOG.debug("Center window to {}", newBounds);
            window.setBounds(newBounds);
        }
    }

    @Override
    public @NotNull String getWidgetType () {
        return EWidgetTypes.Window.name();
    }

    /**
     * Registers this window as a root widget in the context before the superclass handles
     * creation.
     */
    @Override
    public void notifyComponentCreated () {
        getWidgetSet().getContext().addRootWidget(this);
        super.notifyComponentCreated();
    }

    /**
     * Disposes the native window resources first, then lets the superclass unmount.
     */
    @Override
    public void unmount () {
        Component component = getComponent();
        if (component instanceof final Window window) {
            window.dispose();
        }
        super.unmount();
    }

    /**
     * Superclass listeners are added first. These listeners are installed whatever the flags hold,
     * and each flag is checked per event.
     */
    @Override
    public void addListeners () {
        super.addListeners();
        Component component = getComponent();
        if (component instanceof final Window window) {
            window.addWindowStateListener(aEvent -> {
                if (mOnWindowStateChanged) {
                    CWindowEvent.sendEvent(CSwingWindow.this, "onWindowStateChanged", aEvent);
                }
            });

            window.addFocusListener(new FocusListener() {
                @Override
                public void focusGained (FocusEvent aEvent) {
                    if (mOnFocusGained) {
                        sendFocusEvent("onWindowGainedFocus", aEvent);
                    }
                }

                @Override
                public void focusLost (FocusEvent aEvent) {
                    if (mOnFocusLost) {
                        sendFocusEvent("onWindowLostFocus", aEvent);
                    }
                }
            });

            window.addWindowListener(new WindowListener() {
                @Override
                public void windowOpened (WindowEvent aEvent) {
                    if (mOnWindowOpened) {
                        CWindowEvent.sendEvent(CSwingWindow.this, "onWindowOpened", aEvent);
                    }
                }

                @Override
                public void windowClosing (WindowEvent aEvent) {
                    if (mOnWindowClosing) {
                        CWindowEvent.sendEvent(CSwingWindow.this, "onWindowClosing", aEvent);
                    }
                }

                @Override
                public void windowClosed (WindowEvent aEvent) {
                    if (mOnWindowClosed) {
                        CWindowEvent.sendEvent(CSwingWindow.this, "onWindowClosed", aEvent);
                    }
                }

                @Override
                public void windowIconified (WindowEvent aEvent) {
                    if (mOnWindowIconified) {
                        CWindowEvent.sendEvent(CSwingWindow.this, "onWindowIconified", aEvent);
                    }
                }

                @Override
                public void windowDeiconified (WindowEvent aEvent) {
                    // Sent as onWindowDeIconified, matching the attribute key registered in
                    // addHandlers.
                    if (mOnWindowDeiconified) {
                        CWindowEvent.sendEvent(CSwingWindow.this, "onWindowDeIconified", aEvent);
                    }
                }

                @Override
                public void windowActivated (WindowEvent aEvent) {
                    if (mOnWindowActivated) {
                        CWindowEvent.sendEvent(CSwingWindow.this, "onWindowActivated", aEvent);
                    }
                }

                @Override
                public void windowDeactivated (WindowEvent aEvent) {
                    if (mOnWindowDeactivated) {
                        CWindowEvent.sendEvent(CSwingWindow.this, "onWindowDeactivated", aEvent);
                    }
                }
            });
        }
    }

    /**
     * Builds the payload for a focus notification. OPPOSITE holds the name of the component on the
     * other side of the focus change, only when there is one and CUtilString.isValid accepts its
     * name, and temporary tells whether the focus change is temporary. The payload is added under
     * the event name, and then sendNotification is called.
     */
    private void sendFocusEvent (@NotNull String aRsEvent, @NotNull FocusEvent aFocusEvent) {
        CJsonObject jo = new CJsonObject(true);
        final Component opposite = aFocusEvent.getOppositeComponent();
        if (opposite != null) {
            String name = opposite.getName();
            if (CUtilString.isValid(name)) {
                jo.put("OPPOSITE", name);
            }
        }
        jo.put("temporary", aFocusEvent.isTemporary());
        addNotification(aRsEvent, jo);
        sendNotification();
    }

}
