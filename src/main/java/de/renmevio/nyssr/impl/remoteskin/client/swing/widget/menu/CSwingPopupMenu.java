/*
 * Wraps a Swing popup menu as a remote-skin widget with no attributes of its own. Any menu-item
 * widget, including menus, check-box items and radio items, is added directly to the JPopupMenu,
 * and other children go to the superclass.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.menu;

import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.CSwingJComponent;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;

import javax.swing.JPopupMenu;

import org.jetbrains.annotations.NotNull;

public class CSwingPopupMenu extends CSwingJComponent {

    private final JPopupMenu mComponent = new JPopupMenu();

    public CSwingPopupMenu(@NotNull final CWidgetSet aWidgetSet, @NotNull final String aId, @NotNull final CJsonObject aAttributes) {
        super(aWidgetSet, aId);
    }

    /**
     * Uses the child's own getComponent, so a radio or check-box item contributes its specific
     * component rather than the base class field.
     */
    @Override
    public void addChildComponent(@NotNull final CWidget aChild) {
        final JPopupMenu pop = getComponent();
        if (aChild instanceof CSwingMenuItem mi) {
            pop.add(mi.getComponent());
        } else {
            super.addChildComponent(aChild);
        }
    }

    //////////////////////////////////////////////////////////
    /// getter
    //////////////////////////////////////////////////////////

    @NotNull
    @Override
    public JPopupMenu getComponent() {
        return mComponent;
    }

    @NotNull
    @Override
    public String getWidgetType() {
        return EWidgetTypes.PopupMenu.name();
    }

}
