package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.events.CEventHorizontalAlignment;
import de.renmevio.nyssr.remoteskin.model.events.CEventOnEnterNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventRectangle;
import de.renmevio.nyssr.util.CUtilInteger;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of {@link JTextField} for client side.
 */
public class CSwingTextField extends CSwingTextComponent {
    /**
     * Logger for this class
     */
    private static final ILogger LOG = CLoggerFactory.getLogger(CSwingTextField.class);

    /**
     * Swing component
     */
    private final JTextField mComponent = new JTextField();

    /**
     * Flag to define whether the value is sent to the application when the focus is lost.
     */
    private boolean mWantValueOnLeave;

    /**
     * The constructor for a text field in a remote app.
     *
     * @param aWidgetSet   The parent {@link CWidgetSet}.
     * @param aId          The id of the widget
     * @param aAttributes  The additional attributes of the object
     */
    CSwingTextField(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes) {
        // Adds field-specific keys on top of the set registered by CSwingTextComponent.
        super(aWidgetSet, aId);
        CAttributeHandlerList list = getAttributeHandlerList();
        list.addHandler("horizontalAlignment", this::applyHorizontalAlignment);
        list.addHandler("scrollOffset", this::applyScrollOffset);
        list.addHandler("scrollRectToVisible", this::applyScrollRectToVisible);
        list.addHandler("wantValueOnEnter", this::applyWantValueOnEnter);
        list.addHandler("widthInCharacters", this::applyWidthInCharacters);
    }

    /**
     * Sends the text to the application when the focus is lost.
     */
    private class LowActionListener extends FocusAdapter {
        @Override
        public void focusLost(FocusEvent e) {
            super.focusLost(e);
            // The key wantValueOnEnter sets this flag. The notification is sent on focus loss,
            // under the name onEnter.
            if (mWantValueOnLeave) {
                String text = mComponent.getText();
                CEventOnEnterNotification event = new CEventOnEnterNotification(text);
                addNotification("onEnter", event.toJson());
                sendNotification();
            }
        }
    }

    /**
     * Adds the listeners of the super class and a {@link java.awt.event.FocusListener} to this component.
     */
    @Override
    public void addListeners() {
        super.addListeners();
        // Each call adds another focus listener, so calling addListeners twice sends onEnter twice
        // per focus loss.
        mComponent.addFocusListener(new LowActionListener());
    }

    /**
     * Handler to set the horizontal alignment of the text in this text field.
     *
     * @param aKey   The key in the target object.
     * @param aValue The value to apply into the target object. Must be one of the strings of {@link de.renmevio.nyssr.remoteskin.model.enums.EHorizontalAlignment}.
     * @return <code>true</code> if the value in the target object could be applied, otherwise <code>false</code>.
     * @see JTextField#setHorizontalAlignment(int)
     */
    private boolean applyHorizontalAlignment(@NotNull String aKey, @Nullable Object aValue) {
        CEventHorizontalAlignment event = CEventHorizontalAlignment.create(aValue);
        if (event != null) {
            LOG.debug("Set {} to {}", aKey, event.getHorizontalAlignment());
            // getSwingConstant supplies the JTextField alignment constant. getComponent() is never
            // null here, so no widget check is needed.
            int ha = event.getSwingConstant();
            getComponent().setHorizontalAlignment(ha);
            return true;
        }
        return false;
    }

    /**
     * Set the horizontal scroll offset of the text field. Only value >= 0 are allowed.
     *
     * @param aKey   The key in the target object.
     * @param aValue The value to apply into the target object. Must be an integer or a String containing an integer
     *               with values greater or equals than 0.
     * @return <code>true</code> if the value in the target object could be applied, otherwise <code>false</code>.
     * @see JTextField#setScrollOffset(int)
     */
    private boolean applyScrollOffset(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Number || aValue instanceof String) {

            // Unconvertible input falls back to -1. That value and any negative offset return
            // false without touching the field.
            int offset = CUtilInteger.fromObject(aValue, -1);
            if (offset >= 0) {
                mComponent.setScrollOffset(offset);
                return true;
            }
        }
        return false;
    }

    /**
     * Request the textField to scroll in order to make the specified rectangle completely visible.
     *
     * @param aKey   The key in the target object. Not used.
     * @param aValue The value to apply into the target object. Must describe a {@link java.awt.Rectangle}.
     * @return <code>true</code> if the value in the target object could be applied, otherwise <code>false</code>.
     * @see JTextField#scrollRectToVisible(java.awt.Rectangle)
     */
    private boolean applyScrollRectToVisible(@NotNull String aKey, @Nullable Object aValue) {
        CEventRectangle event = CEventRectangle.create(aValue);
        if (event != null) {
            // The rectangle is taken in the text field's own coordinate space.
            mComponent.scrollRectToVisible(event.getRectangle());
            return true;
        }
        return false;
    }

    /**
     * Flag to define if the text will be sent to application when the focus is lost.
     *
     * @param aKey   The key in the target object.
     * @param aValue The value to apply into the target object. Must be boolean.
     * @return <code>true</code> if the value in the target object could be applied, otherwise <code>false</code>.
     */
    private boolean applyWantValueOnEnter(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            mWantValueOnLeave = (boolean) aValue;
            return true;
        }
        return false;
    }

    /**
     * Set the columns of this text field.
     *
     * @param aKey   The key in the target object.
     * @param aValue The value to apply into the target object. Must be an integer.
     * @return <code>true</code> if the value in the target object could be applied, otherwise <code>false</code>.
     * @see JTextField#setColumns(int)
     */
    private boolean applyWidthInCharacters(@NotNull String aKey, @Nullable Object aValue) {
        // Only a Number is accepted, unlike scrollOffset, which also takes strings. setColumns
        // throws IllegalArgumentException for a negative count, and that exception leaves this
        // handler.
        if (aValue instanceof Number) {
            int col = CUtilInteger.fromObject(aValue, 10);
            LOG.debug("Set {} to {}", aKey, col);
            getComponent().setColumns(col);
            return true;
        }
        return false;
    }

    /**
     * Return the JTextField of this class.
     *
     * @return The JTextField
     */
    @NotNull
    @Override
    public JTextField getComponent() {
        // mComponent is assigned only after the superclass constructor returns, so this returns
        // null if called while that constructor runs.
        return mComponent;
    }

    /**
     * Returns the {@link EWidgetTypes} the name of this class.
     *
     * @return The name of the widget type.
     */
    @NotNull
    @Override
    public String getWidgetType() {
        return EWidgetTypes.TextField.name();
    }
}
