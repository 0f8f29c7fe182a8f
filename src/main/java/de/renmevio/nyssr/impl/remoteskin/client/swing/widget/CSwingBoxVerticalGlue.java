/*
 * Provides vertical glue for box layouts: zero minimum and preferred size with a maximum of 0 wide
 * and 32767 high, so it stretches only vertically to take up spare space and never widens.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;

import java.awt.Dimension;

import javax.swing.Box;

import org.jetbrains.annotations.NotNull;

public class CSwingBoxVerticalGlue extends CSwingJComponent {
    private final Box.Filler mComponent;

    CSwingBoxVerticalGlue(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes) {
        super(aWidgetSet, aId);
        Dimension dim = new Dimension(0, 0);
        // One zero dimension serves as both minimum and preferred size; only the maximum differs,
        // and its zero width keeps the glue from growing sideways.
        mComponent = new Box.Filler(dim, dim, new Dimension(0, 32767));
    }

    @Override
    public @NotNull Box.Filler getComponent() {
        return mComponent;
    }

    @Override
    public @NotNull String getWidgetType() {
        return EWidgetTypes.BoxVerticalGlue.name();
    }

}
