/*
 * Provides horizontal glue for box layouts: zero minimum and preferred size, maximum 32767 wide
 * and 0 high, so it stretches only across to take up spare horizontal space and never grows
 * vertically.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;

import java.awt.Dimension;

import javax.swing.Box;

import org.jetbrains.annotations.NotNull;

public class CSwingBoxHorizontalGlue extends CSwingJComponent {
    /**
     * The zero maximum height is what keeps this filler from growing on the vertical axis.
     */
    private final Box.Filler mComponent = new Box.Filler(new Dimension(0, 0), new Dimension(0, 0), new Dimension(32767, 0));

    CSwingBoxHorizontalGlue(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes) {
        super(aWidgetSet, aId);
    }

    @Override
    public @NotNull Box.Filler getComponent() {
        return mComponent;
    }

    @Override
    public @NotNull String getWidgetType() {
        return EWidgetTypes.BoxHorizontalGlue.name();
    }

}
