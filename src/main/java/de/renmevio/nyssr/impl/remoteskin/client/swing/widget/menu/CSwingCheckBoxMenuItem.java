/*
 * Wraps a Swing check-box menu item as a remote-skin widget, adding a "selected" attribute on top
 * of the menu-item handling it inherits. The component is created by this class and returned by
 * its own getComponent, so the inherited listener setup and action reporting act on this check
 * box.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.menu;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;

import javax.swing.JCheckBoxMenuItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingCheckBoxMenuItem extends CSwingMenuItem {

    /**
     * Built here rather than by the superclass, whose two-argument constructor leaves its own
     * component unset; every inherited use reaches this field through the overriding getComponent.
     */
    private final JCheckBoxMenuItem mComponent = new JCheckBoxMenuItem();

    public CSwingCheckBoxMenuItem(@NotNull final CWidgetSet aWidgetSet, @NotNull final String aId, @NotNull final CJsonObject aAttributes) {
        super(aWidgetSet, aId);
        final CAttributeHandlerList list = getAttributeHandlerList();
        list.addHandler("selected", this::applySelected);
    }

    private boolean applySelected(@NotNull final String aKey, @Nullable final Object aValue) {
        // Only a Boolean is applied; any other value, including null, leaves the check state
        // unchanged and reports false.
        if (aValue instanceof final Boolean b) {
            final boolean selected = b;
            mComponent.setState(selected);
            return true;
        }
        return false;
    }

    //////////////////////////////////////////////////////////
    /// getter
    //////////////////////////////////////////////////////////

    @NotNull
    @Override
    public JCheckBoxMenuItem getComponent() {
        return mComponent;
    }

    @NotNull
    @Override
    public String getWidgetType() {
        return EWidgetTypes.CheckBoxMenuItem.name();
    }

}
