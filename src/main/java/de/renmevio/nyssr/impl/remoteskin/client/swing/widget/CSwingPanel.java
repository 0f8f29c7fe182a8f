/*
 * Exposes a plain Swing JPanel as a Panel widget and registers no attribute handlers of its own.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class CSwingPanel extends CSwingJComponent
{
    private final JPanel mComponent;

    /**
     * Creates no panel, so getComponent returns null unless a subclass overrides it.
     */
    protected CSwingPanel(@NotNull CWidgetSet aWidgetSet, @NotNull String aId)
    {
        super(aWidgetSet, aId);
        this.mComponent = null;
    }

    CSwingPanel(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes)
    {
        super(aWidgetSet, aId);
        this.mComponent = new JPanel();
    }

    @Override
    @NotNull public JPanel getComponent() {
        return this.mComponent;
    }

    @Override
    public @NotNull String getWidgetType() {
        return EWidgetTypes.Panel.name();
    }


}
