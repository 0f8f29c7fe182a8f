package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.events.CEventDimension;

import javax.swing.JToolBar;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation of {@link JToolBar.Separator} for the client side
 *
 */
public class CSwingToolbarSeparator extends CSwingMenuSeparator {
    /**
     * The constructor for the toolbar separator in a remote app.
     *
     * @param aWidgetSet   The parent {@link CWidgetSet}.
     * @param aId          The id of the widget
     * @param aAttributes  The additional attributes of the object
     * @see CSwingMenuSeparator
     */
    CSwingToolbarSeparator(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes) {
        super(aWidgetSet, aId);
        // Replaces whatever component the superclass set. getComponent casts to
        // JToolBar.Separator, so this must happen before anything calls it, including the
        // separatorSize handler.
        setComponent(new JToolBar.Separator());
        CAttributeHandlerList list = getAttributeHandlerList();
        list.addHandler("separatorSize", this::applySeparatorSize);
    }

    /**
     * Apply the dimension of this separator widget.
     *
     * @param aKey   The key in the target object.
     * @param aValue The value to apply into the target object.
     * @return <code>true</code> if the value in the target object could be applied, otherwise <code>false</code>.
     */
    private boolean applySeparatorSize(@NotNull String aKey, @Nullable Object aValue) {
        CEventDimension event = CEventDimension.create(aValue);
        if (event != null) {
            getComponent().setSeparatorSize(event.getDimension());
            return true;
        }
        return false;
    }

    /**
     * @return Returns the swing component.
     */
    @NotNull
    @Override
    public JToolBar.Separator getComponent() {
        // The cast holds only because the constructor installs a JToolBar.Separator. A later
        // setComponent with another type makes this throw ClassCastException.
        return (JToolBar.Separator) super.getComponent();
    }

    /**
     * Returns the {@link EWidgetTypes} the name of this class.
     *
     * @return The name of the widget type.
     */
    @NotNull
    @Override
    public String getWidgetType() {
        return EWidgetTypes.ToolbarSeparator.name();
    }
}
