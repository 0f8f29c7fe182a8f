/*
 * Exposes a default Swing JScrollBar as a ScrollBar widget and registers no attribute handlers of
 * its own.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;

import javax.swing.JScrollBar;

import org.jetbrains.annotations.NotNull;

public class CSwingScrollBar extends CSwingJComponent
{
    private final JScrollBar mComponent;

    CSwingScrollBar(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes)
    {
        super(aWidgetSet, aId);
        this.mComponent = new JScrollBar();
    }

    @NotNull
    @Override
    public JScrollBar getComponent() {
        return this.mComponent;
    }

    @Override
    public @NotNull String getWidgetType() {
        return EWidgetTypes.ScrollBar.name();
    }
}
