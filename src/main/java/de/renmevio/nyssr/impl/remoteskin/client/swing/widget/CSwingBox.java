/*
 * Wraps a Swing Box, a container laid out along one axis, as a remote-skin widget. The axis is
 * read once from the creation attributes and mapped from its name to the BoxLayout constant; later
 * "axis" updates are accepted but change nothing.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.util.swing.CIntegerToStringMap;

import javax.swing.Box;
import javax.swing.BoxLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingBox extends CSwingJComponent {
    private static final ILogger LOG = CLoggerFactory.getLogger(CSwingBox.class);

    /**
     * Lookup from the axis names used in attributes to BoxLayout constants, filled once in the
     * static block below.
     */
    private static final CIntegerToStringMap mAxisMap = new CIntegerToStringMap("Axis");
    static {
        mAxisMap.add("X_AXIS", BoxLayout.X_AXIS);
        mAxisMap.add("Y_AXIS", BoxLayout.Y_AXIS);
        mAxisMap.add("LINE_AXIS", BoxLayout.LINE_AXIS);
        mAxisMap.add("PAGE_AXIS", BoxLayout.PAGE_AXIS);
    }

    private Box mComponent;

    CSwingBox(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes) {
        super(aWidgetSet, aId);
        createComponent(aAttributes);
        CAttributeHandlerList list = getAttributeHandlerList();
        list.addHandler("axis", this::applyAxis);
    }

    /**
     * Returning true marks the key as handled so an axis update is not treated as unknown, though
     * the layout axis stays as built.
     */
    private boolean applyAxis(final @NotNull String aKey, final @Nullable Object aValue) {
        // the axis is only taken when the box is created
        return true;
    }

    private void createComponent(final @NotNull CJsonObject aAttributes) {
        // 0 is the fallback when "axis" is missing or not a string; an unknown name also falls
        // back to 0 through the map lookup.
        int axis = 0;
        Object o = aAttributes.getValue("axis");
        if (o instanceof String) {
            axis = mAxisMap.get((String) o, 0);
        }
        mComponent = new Box(axis);
    }

    @Override
    public @NotNull Box getComponent() {
        return mComponent;
    }

    @Override
    public @NotNull String getWidgetType() {
        return EWidgetTypes.Box.name();
    }

}
