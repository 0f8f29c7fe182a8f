/*
 * Provides a horizontal strut for box layouts, a filler with a fixed width and a stretchable
 * height. It starts 10 wide with height 0 to 32767, and the "width" and "height" attributes
 * rewrite the filler's sizes at runtime.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.util.CUtilInteger;

import java.awt.Dimension;

import javax.swing.Box;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingBoxHorizontalStrut extends CSwingJComponent {
    private static final int WIDTH = 10;
    private static final int HEIGHT = 0;
    /**
     * Minimum, preferred and maximum all share WIDTH, so the width stays fixed while only the
     * height can stretch.
     */
    private final Box.Filler mComponent = new Box.Filler(new Dimension(WIDTH, HEIGHT), new Dimension(WIDTH, HEIGHT), new Dimension(WIDTH, 32767));

    CSwingBoxHorizontalStrut(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes) {
        super(aWidgetSet, aId);
        CAttributeHandlerList list = getAttributeHandlerList();
        list.addHandler("width", this::applyWidth);
        list.addHandler("height", this::applyHeight);
    }

    /**
     * Width goes into the minimum, maximum and preferred sizes, so the strut stays exactly that
     * wide. A value that cannot be read falls back to WIDTH, and the handler always returns true.
     */
    private boolean applyWidth(final @NotNull String aKey, final @Nullable Object aValue) {
        int width = CUtilInteger.fromObject(aValue, WIDTH);
        // Each size is read, changed on its width only and set back, so its height part is kept.
        Dimension dim = mComponent.getMinimumSize();
        dim.width = width;
        mComponent.setMinimumSize(dim);
        dim = mComponent.getMaximumSize();
        dim.width = width;
        mComponent.setMaximumSize(dim);
        dim = mComponent.getPreferredSize();
        dim.width = width;
        mComponent.setPreferredSize(dim);
        return true;
    }

    /**
     * Height goes into the minimum and maximum sizes only, which stops the vertical stretching;
     * the fallback is HEIGHT, 0.
     */
    private boolean applyHeight(final @NotNull String aKey, final @Nullable Object aValue) {
        int height = CUtilInteger.fromObject(aValue, HEIGHT);
        Dimension dim = mComponent.getMinimumSize();
        dim.height = height;
        mComponent.setMinimumSize(dim);
        dim = mComponent.getMaximumSize();
        dim.height = height;
        mComponent.setMaximumSize(dim);
        return true;
    }

    @Override
    public @NotNull Box.Filler getComponent() {
        return mComponent;
    }

    @Override
    public @NotNull String getWidgetType() {
        return EWidgetTypes.BoxHorizontalStrut.name();
    }

}
