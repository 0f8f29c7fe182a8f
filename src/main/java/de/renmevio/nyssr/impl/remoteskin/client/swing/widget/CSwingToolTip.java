package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;

import javax.swing.JToolTip;

import org.jetbrains.annotations.NotNull;

/**
 * Swing implementation for remote tooltips.
 */
public class CSwingToolTip extends CSwingJComponent {

    /**
     * Swing component
     */
    private final JToolTip mComponent = new JToolTip();

    /**
     * The constructor for the tooltip.
     *
     * @param aWidgetSet   The parent {@link CWidgetSet}.
     * @param aId          The id of the widget
     * @param aAttributes  The additional attributes of the object
     */
    CSwingToolTip(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes) {
        // Adds no attribute handlers, so a tooltip widget accepts only the keys registered by
        // CSwingJComponent.
        super(aWidgetSet, aId);
    }

    /**
     * @return Returns the swing component.
     */
    @NotNull
    @Override
    public JToolTip getComponent() {
        // Returns the same JToolTip for the widget's lifetime. It is null only while superclass
        // constructors run.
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
        return EWidgetTypes.ToolTip.name();
    }
}
