/*
 * Wraps a Swing radio-button menu item as a remote-skin widget, adding button-group membership and
 * selection to the inherited menu-item handling. Group names are resolved through the widget set's
 * getOrAddButtonGroup, so items sharing a group keep at most one selection, as ButtonGroup
 * enforces.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.menu;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButtonMenuItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingRadioButtonMenuItem extends CSwingMenuItem {

    private final JRadioButtonMenuItem mComponent = new JRadioButtonMenuItem();

    public CSwingRadioButtonMenuItem(@NotNull final CWidgetSet aWidgetSet, @NotNull final String aId, @NotNull final CJsonObject aAttributes) {
        super(aWidgetSet, aId);

        final CAttributeHandlerList list = getAttributeHandlerList();
        list.addHandler("buttonGroup", this::applyButtonGroup);
        list.addHandler("selected", this::applySelected);
    }

    /**
     * A null, non-String or empty value is refused. Each accepted call adds the item to the named
     * group; a later call with another name also adds it to that group, and nothing here removes
     * it from the first.
     */
    private boolean applyButtonGroup(@NotNull final String aKey, @Nullable final Object aValue) {
        if (aValue instanceof final String name && !name.isEmpty()) {
            final ButtonGroup buttonGroup = getWidgetSet().getOrAddButtonGroup(name);
            buttonGroup.add(getComponent());
            return true;
        }
        return false;
    }

    /**
     * Within a ButtonGroup, setting true deselects the group's previously selected member;
     * non-Boolean values are refused.
     */
    private boolean applySelected(@NotNull final String aKey, @Nullable final Object aValue) {
        if (aValue instanceof Boolean) {
            final boolean selected = (Boolean) aValue;
            mComponent.setSelected(selected);
            return true;
        }
        return false;
    }

    //////////////////////////////////////////////////////////
    /// getter
    //////////////////////////////////////////////////////////

    @NotNull
    @Override
    public JRadioButtonMenuItem getComponent() {
        return mComponent;
    }

    @NotNull
    @Override
    public String getWidgetType() {
        return EWidgetTypes.RadioButtonMenuItem.name();
    }

}
