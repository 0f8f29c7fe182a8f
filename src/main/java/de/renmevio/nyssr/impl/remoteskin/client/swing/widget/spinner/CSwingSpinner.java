/*
 * Provides the shared part of the remote-skin spinner widgets: it owns the JSpinner and handles
 * the "display" and "wantChange" attributes. "display" links another widget that is kept showing
 * the spinner's value as text. "wantChange" switches notifications on or off; they are off until
 * it is set to true. The edit flag is raised by subclasses around values they set from code, so
 * their onChange can ignore those. The constructor is package-private, so only subclasses in this
 * package create it.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.spinner;

import de.renmevio.nyssr.impl.remoteskin.client.swing.util.CUtilDisplay;
import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.CSwingJComponent;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CUtilReference;
import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;

import java.awt.Component;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingSpinner extends CSwingJComponent {

    private static final ILogger LOG = CLoggerFactory.getLogger(CSwingSpinner.class);
    private final JSpinner mComponent;

    // set while a value is applied programmatically, so subclasses can skip change notifications
    private final AtomicBoolean mValueChangeInProgress = new AtomicBoolean();
    private boolean mOnChange                          = false;
    private CWidget mDisplayWidget                     = null;
    /**
     * Guards the one display-refresh listener; without it, each "display" attribute would add one
     * more listener, and each value change would refresh the display that many times.
     */
    private boolean mDisplayListenerAdded              = false;

    CSwingSpinner(@NotNull CWidgetSet aWidgetSet,
                  @NotNull String aId) {
        super(aWidgetSet,
              aId);
        mComponent = new JSpinner();
        CAttributeHandlerList list = getAttributeHandlerList();
        list.addHandler("display", this::applyDisplay);
        list.addHandler("wantChange", this::applyWantChange);
    }

    /**
     * An id that CUtilReference does not accept as a widget id keeps the display widget chosen
     * before. If findWidget returns null, doDisplay does nothing until a later "display" finds a
     * widget.
     */
    private boolean applyDisplay(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof String) {
            String id = (String) aValue;
            if (CUtilReference.isWidgetId(id)) {
                mDisplayWidget = getWidgetSet().findWidget(id);
            }
            doDisplay();
            // The first call registers one listener that refreshes the display on each later
            // value change.
            if (!mDisplayListenerAdded) {
                mDisplayListenerAdded = true;
                getComponent().addChangeListener((e) -> doDisplay());
            }
            return true;
        }
        return false;
    }

    private boolean applyWantChange(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            mOnChange = (Boolean) aValue;
            return true;
        }
        return false;
    }

    /**
     * Gives the text that both doDisplay and the notifications send, the toString of the spinner's
     * current value.
     */
    protected String getValueString() {
        JSpinner spinner = getComponent();
        Object value = spinner.getValue();
        return value.toString();
    }

    /**
     * The display widget receives the same text the notifications carry, so both always show one
     * formatting of the value.
     */
    protected void doDisplay() {
        if (mDisplayWidget != null) {
            Component display = mDisplayWidget.getComponent();
            String text = getValueString();
            CUtilDisplay.display(display,
                                 text);
        }
    }

    /**
     * The base class never registers this method as a listener; subclasses register their own
     * override in addListeners. This version ignores the edit flag and reports under
     * "onChangeDouble".
     */
    protected void onChange(@NotNull ChangeEvent aEvent) {
        if (isOnChange()) {
            String value = getValueString();
            if (value != null) {
                LOG.debug("value is {}", value);
                addNotification("onChangeDouble", value);
                sendNotification();
            }
        }
    }

    @Override
    @NotNull
    public JSpinner getComponent() {
        return mComponent;
    }

    protected boolean isOnChange() {
        return mOnChange;
    }

    /**
     * The flag is an AtomicBoolean, so a value set here is seen by listeners on any thread.
     */
    protected void startEdit() {
        mValueChangeInProgress.set(true);
    }

    protected void stopEdit() {
        mValueChangeInProgress.set(false);
    }

    protected boolean isEditInProgress() {
        return mValueChangeInProgress.get();
    }
}
