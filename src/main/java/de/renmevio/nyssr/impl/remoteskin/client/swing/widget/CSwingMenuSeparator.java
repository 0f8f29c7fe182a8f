/*
 * Represents a menu separator backed by a Swing JSeparator. The three-argument constructor creates
 * the separator itself, while the two-argument one expects setComponent to supply it. Both
 * register an orientation handler that maps horizontal to a horizontal separator and every other
 * orientation to a vertical one.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.enums.EWidgetOrientation;
import de.renmevio.nyssr.remoteskin.model.events.CEventWidgetOrientation;

import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingMenuSeparator extends CSwingJComponent
{
    private      JSeparator mComponent;


    /**
     * Creates no separator, so setComponent must be called before getComponent or the orientation
     * handler is used.
     */
    CSwingMenuSeparator(@NotNull CWidgetSet aWidgetSet, @NotNull String aId)
    {
        super(aWidgetSet, aId);
        addHandler();
    }

    CSwingMenuSeparator(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes)
    {
        super(aWidgetSet, aId);
        this.mComponent = new JSeparator();
        addHandler();
    }


    private void addHandler()
    {
        CAttributeHandlerList lList = getAttributeHandlerList();
        lList.addHandler("orientation", this::applyOrientation);
    }

    private boolean applyOrientation(@NotNull String aKey,@Nullable Object aValue) {
        CEventWidgetOrientation lEvent = CEventWidgetOrientation.create(aValue);
        if (lEvent != null) {
            EWidgetOrientation lOrientation = lEvent.getOrientation();
            // Any orientation other than horizontal, including unknown ones, produces a vertical
            // separator.
            if (lOrientation == EWidgetOrientation.horizontal) this.mComponent.setOrientation(SwingUtilities.HORIZONTAL);
            else                                               this.mComponent.setOrientation(SwingUtilities.VERTICAL);
            return true;
        }
        return false;
    }

    @Override
    @NotNull
    public JSeparator getComponent() {
        return this.mComponent;
    }

    public void setComponent(@NotNull JSeparator aSeparator) {
        this.mComponent = aSeparator;
    }

    @Override
    public @NotNull String getWidgetType() {
        return EWidgetTypes.MenuSeparator.name();
    }
}
