/*
 * Provides a rigid area for box layouts, a filler whose minimum, preferred and maximum sizes are
 * all equal so the layout can neither stretch nor shrink it. Width and height come from the
 * creation attributes, 10 each by default, and the "width" and "height" handlers later resize it.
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

public class CSwingBoxRigidArea extends CSwingJComponent {
    private Box.Filler mComponent;

    CSwingBoxRigidArea(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes) {
        super(aWidgetSet, aId);
        createComponent(aAttributes);
        CAttributeHandlerList list = getAttributeHandlerList();
        list.addHandler("height", this::applyHeight);
        list.addHandler("width", this::applyWidth);
    }

    /**
     * Unreadable or missing width or height falls back to 10, so empty attributes give a 10 by 10
     * area.
     */
    private void createComponent(final @NotNull CJsonObject aAttributes) {
        Object o = aAttributes.getValue("width");
        int width = CUtilInteger.fromObject(o, 10);
        o = aAttributes.getValue("height");
        int height = CUtilInteger.fromObject(o, 10);
        Dimension d = new Dimension(width, height);
        // The same dimension for all three sizes is what makes the area rigid.
        mComponent = new Box.Filler(d, d, d);
    }

    /**
     * Only numbers and strings are accepted. The maximum size is the base, and the result is
     * written to all three sizes, so the area stays rigid; for example, with a 10 by 10 area,
     * height 25 gives 10 by 25.
     */
    private boolean applyHeight(final @NotNull String aKey, final @Nullable Object aValue) {
        if (aValue instanceof Number || aValue instanceof String) {
            Dimension dim = mComponent.getMaximumSize();
            dim.height = CUtilInteger.fromObject(aValue, 10);
            mComponent.setMaximumSize(dim);
            mComponent.setMinimumSize(dim);
            mComponent.setPreferredSize(dim);
            return true;
        }
        return false;
    }

    /**
     * Same as applyHeight but for the width: the maximum size's width is replaced, and the result
     * is copied to the minimum and preferred sizes.
     */
    private boolean applyWidth(final @NotNull String aKey, final @Nullable Object aValue) {
        if (aValue instanceof Number || aValue instanceof String) {
            Dimension dim = mComponent.getMaximumSize();
            dim.width = CUtilInteger.fromObject(aValue, 10);
            mComponent.setMaximumSize(dim);
            mComponent.setMinimumSize(dim);
            mComponent.setPreferredSize(dim);
            return true;
        }
        return false;
    }

    @Override
    public @NotNull Box.Filler getComponent() {
        return mComponent;
    }

    @Override
    public @NotNull String getWidgetType() {
        return EWidgetTypes.BoxRigidArea.name();
    }

}
