package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.events.CEventWidgetOrientation;

import javax.swing.JSplitPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Split pane widget. Children without constraints fill the left (top) side, then the right
 * (bottom) side; the constraints "left", "right", "top" and "bottom" choose the side.
 */
public class CSwingSplitPane extends CSwingJComponent
{
    private final JSplitPane mComponent = new JSplitPane();

    CSwingSplitPane(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes)
    {
        super(aWidgetSet, aId);
        // JSplitPane starts with two placeholder buttons; they make room for the children.
        mComponent.setLeftComponent(null);
        mComponent.setRightComponent(null);
        CAttributeHandlerList list = getAttributeHandlerList();
        list.addHandler("dividerLocation", this::applyDividerLocation);
        list.addHandler("oneTouchExpandable", (k, v) -> {
            if (v instanceof Boolean b) { mComponent.setOneTouchExpandable(b); return true; }
            return false;
        });
        list.addHandler("orientation", this::applyOrientation);
    }

    /**
     * An integer is a location in pixels, a fraction (0.0 to 1.0) a proportion of the size.
     */
    private boolean applyDividerLocation(@NotNull String aKey, @Nullable Object aValue)
    {
        if (aValue instanceof Integer || aValue instanceof Long) {
            mComponent.setDividerLocation(((Number) aValue).intValue());
            return true;
        }
        if (aValue instanceof Number n) {
            mComponent.setDividerLocation(n.doubleValue());
            return true;
        }
        return false;
    }

    private boolean applyOrientation(@NotNull String aKey, @Nullable Object aValue)
    {
        CEventWidgetOrientation event = CEventWidgetOrientation.create(aValue);
        if (event != null) {
            switch (event.getOrientation()) {
                case horizontal -> mComponent.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
                case vertical -> mComponent.setOrientation(JSplitPane.VERTICAL_SPLIT);
                default -> { return false; }
            }
            return true;
        }
        return false;
    }

    @NotNull
    @Override
    public JSplitPane getComponent()
    {
        return mComponent;
    }

    @Override
    public @NotNull String getWidgetType()
    {
        return EWidgetTypes.SplitPane.name();
    }
}
