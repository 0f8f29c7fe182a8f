package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.enums.EPosition;
import de.renmevio.nyssr.remoteskin.model.enums.EWidgetOrientation;
import de.renmevio.nyssr.remoteskin.model.events.CEventMargin;
import de.renmevio.nyssr.remoteskin.model.events.CEventWidgetOrientation;
import de.renmevio.nyssr.util.CUtilEnum;

import java.awt.Container;
import java.awt.Insets;

import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of {@link JToolBar} for the client side.
 */
public class CSwingToolBar extends CSwingJComponent {
    /** Logger for this class */
    private static final ILogger LOG = CLoggerFactory.getLogger(CSwingToolBar.class);

    /**
     * Swing component
     */
    private final JToolBar mComponent = new JToolBar();

    /**
     * The constructor for the toolbar as widget of a remote app.
     *
     * @param aWidgetSet   The parent {@link CWidgetSet}.
     * @param aId          The id of the widget
     * @param aAttributes  The additional attributes of the object
     */
    CSwingToolBar(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes) {
        super(aWidgetSet, aId);
        // The margin handler here builds Insets from the four sides of CEventMargin directly.
        CAttributeHandlerList list = getAttributeHandlerList();
        list.addHandler("borderPainted", this::applyBorderPainted);
        list.addHandler("floatable", this::applyFloatable);
        list.addHandler("margin", this::applyMargin);
        list.addHandler("moveToolbar", this::applyMoveToolbar);
        list.addHandler("orientation", this::applyOrientation);
        list.addHandler("rolloverEnabled", this::applyRolloverEnabled);
    }

    /**
     * Set the flag to define if the border will be painted or not.
     *
     * @param aKey   The key in the target object.
     * @param aValue The value to apply into the target object. Must be a boolean.
     * @return <code>true</code> if the value in the target object could be applied, otherwise <code>false</code>.
     * @see JToolBar#setBorderPainted(boolean)
     */
    private boolean applyBorderPainted(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            boolean painted = (boolean) aValue;
            mComponent.setBorderPainted(painted);
            return true;
        }
        return false;
    }

    /**
     * Flag to set the floatable property.
     *
     * @param aKey   The key in the target object.
     * @param aValue The value to apply into the target object. Must be a boolean.
     * @return <code>true</code> if the value in the target object could be applied, otherwise <code>false</code>.
     * @see JToolBar#setFloatable(boolean)
     */
    private boolean applyFloatable(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            boolean enabled = (boolean) aValue;
            mComponent.setFloatable(enabled);
            return true;
        }
        return false;
    }

    /**
     * Set the margin insets in this toolbar.
     *
     * @param aKey   The key in the target object.
     * @param aValue The value to apply into the target object. Must be insets.
     * @return <code>true</code> if the value in the target object could be applied, otherwise <code>false</code>.
     * @see CEventMargin
     */
    private boolean applyMargin(@NotNull String aKey, @Nullable Object aValue) {
        CEventMargin event = CEventMargin.create(aValue);
        if (event != null) {
            // Insets takes top, left, bottom, right in that order, matching the getters used here.
            Insets insets = new Insets(event.getTop(), event.getLeft(), event.getBottom(), event.getRight());
            mComponent.setMargin(insets);
            return true;
        }
        return false;
    }

    private boolean applyMoveToolbar(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof String) {
            // A string that names no EPosition falls back to north, so an unknown value still
            // moves the toolbar.
            EPosition position = CUtilEnum.fromString(EPosition.class, (String) aValue, EPosition.north);
            String swingPosition = position.getSwingConstant();
            Container parent = mComponent.getParent();
            // A toolbar not yet added to a container cannot move. The handler returns false and
            // the requested position is dropped.
            if (parent != null) {
                // Removing and re-adding with the new constraint relocates the toolbar. The
                // position is passed as a string constraint, so it only has an effect in a layout
                // that reads string constraints. revalidate makes the parent lay out again.
                parent.remove(mComponent);
                parent.add(mComponent, swingPosition);
                parent.revalidate();
                return true;
            }
        }
        return false;
    }

    /**
     * Set the orientation of this toolbar.
     *
     * @param aKey   The key in the target object.
     * @param aValue The value to apply into the target object.
     * @return <code>true</code> if the value in the target object could be applied, otherwise <code>false</code>.
     * @see CEventWidgetOrientation
     */
    private boolean applyOrientation(@NotNull String aKey, @Nullable Object aValue) {
        CEventWidgetOrientation event = CEventWidgetOrientation.create(aValue);
        if (event != null) {
            EWidgetOrientation orientation = event.getOrientation();
            // Every orientation other than horizontal becomes vertical.
            if (orientation == EWidgetOrientation.horizontal) {
                mComponent.setOrientation(SwingConstants.HORIZONTAL);
            } else {
                mComponent.setOrientation(SwingConstants.VERTICAL);
            }
            return true;
        }
        return false;
    }

    /**
     * Sets the rollover property of this toolbar.
     *
     * @param aKey   The key in the target object.
     * @param aValue The value to apply into the target object. Must be a boolean.
     * @return <code>true</code> if the value in the target object could be applied, otherwise <code>false</code>.
     */
    private boolean applyRolloverEnabled(@NotNull String aKey, @Nullable Object aValue) {
        if (aValue instanceof Boolean) {
            boolean enabled = (boolean) aValue;
            mComponent.setRollover(enabled);
            return true;
        }
        return false;
    }

    /**
     * @return Returns the swing component.
     */
    @NotNull
    @Override
    public JToolBar getComponent() {
        // mComponent is assigned only after the superclass constructor returns, so this yields
        // null during that constructor.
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
        return EWidgetTypes.ToolBar.name();
    }
}
