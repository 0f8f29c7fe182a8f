/*
 * Supplies an empty Swing JPanel as a PlaceHolder widget without attribute handlers; getComponent
 * exposes it only as a generic AWT Component.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;

import java.awt.Component;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class CSwingPlaceHolder extends CSwingJComponent
{
    private final JPanel mComponent;

    /**
     * The attributes argument is not read here.
     */
    CSwingPlaceHolder(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes) throws Exception
    {
        super(aWidgetSet, aId);
        this.mComponent = new JPanel();
    }

    @Override
    @NotNull public Component getComponent() {
        return this.mComponent;
    }

    @Override
    public @NotNull String getWidgetType() {
        return EWidgetTypes.PlaceHolder.name();
    }
}
