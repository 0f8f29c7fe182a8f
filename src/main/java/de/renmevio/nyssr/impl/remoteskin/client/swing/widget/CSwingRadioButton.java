/*
 * Wraps a Swing JRadioButton as a RadioButton widget built on the toggle-button widget. Its extra
 * buttonGroup attribute adds the button to a group looked up or created by name in the widget set,
 * so buttons that share a name deselect one another.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingRadioButton extends CSwingToggleButton
{
    private final JRadioButton  mComponent;

    CSwingRadioButton(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes)
    {
        // The button is created after the superclass constructor, and buttonGroup is registered on
        // the same handler list the superclass uses.
        super(aWidgetSet, aId);
        this.mComponent = new JRadioButton();
        CAttributeHandlerList lList = getAttributeHandlerList();
        lList.addHandler("buttonGroup",     this::applyButtonGroup);
    }

    private boolean applyButtonGroup(@NotNull String aKey, @Nullable Object aValue)
    {
        // Only a non-empty string is accepted; null, other types and an empty name return false
        // and leave the button ungrouped.
        if ((aValue instanceof String) && !((String) aValue).isEmpty()) {
            String lName = (String)aValue;
            // The widget set hands back the same ButtonGroup for the same name, which is what
            // links buttons from different widgets.
            ButtonGroup lButtonGroup = getWidgetSet().getOrAddButtonGroup(lName);
            lButtonGroup.add(getComponent());
            return true;
        }
        return false;
    }

    @Override
    @NotNull public JRadioButton getComponent() {
        return this.mComponent;
    }

    @Override
    public @NotNull String getWidgetType() {
        return EWidgetTypes.RadioButton.name();
    }
}
