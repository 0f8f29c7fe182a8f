/*
 * Wraps a JSlider as a remote-skin widget. Attribute handlers map integer, boolean and orientation
 * values onto the slider, and one change listener turns changes into onSliderChange notifications
 * while wantChange is on. Each handler returns true only if the value had the expected type, so a
 * value of the wrong type leaves the slider unchanged.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.events.CEventWidgetOrientation;

import javax.swing.JSlider;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Slider widget. With wantChange set it reports each settled value as onSliderChange.
 */
public class CSwingSlider extends CSwingJComponent
{
    private final JSlider mComponent = new JSlider();
    private boolean mOnChange = false;

    CSwingSlider(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes)
    {
        super(aWidgetSet, aId);
        CAttributeHandlerList list = getAttributeHandlerList();
        // Integer attributes accept any Number and truncate it with intValue, so 7.9 sets 7.
        list.addHandler("minimumInt", (k, v) -> applyInt(v, mComponent::setMinimum));
        list.addHandler("maximumInt", (k, v) -> applyInt(v, mComponent::setMaximum));
        list.addHandler("valueInt", (k, v) -> applyInt(v, mComponent::setValue));
        list.addHandler("majorTickSpacing", (k, v) -> applyInt(v, mComponent::setMajorTickSpacing));
        list.addHandler("minorTickSpacing", (k, v) -> applyInt(v, mComponent::setMinorTickSpacing));
        list.addHandler("paintLabels", (k, v) -> applyBoolean(v, mComponent::setPaintLabels));
        list.addHandler("paintTicks", (k, v) -> applyBoolean(v, mComponent::setPaintTicks));
        list.addHandler("paintTrack", (k, v) -> applyBoolean(v, mComponent::setPaintTrack));
        list.addHandler("snapToTicks", (k, v) -> applyBoolean(v, mComponent::setSnapToTicks));
        // wantChange only toggles the flag read by the change listener. It starts false, so
        // nothing is reported until the server turns it on.
        list.addHandler("wantChange", (k, v) -> applyBoolean(v, b -> mOnChange = b));
        list.addHandler("orientation", this::applyOrientation);
        // Only the value the user settles on is reported, not every step of a drag.
        mComponent.addChangeListener(e -> {
            // Example: dragging from 10 to 40 sends one notification with "40" when the knob is
            // released. Values set through valueInt also fire this listener and are reported when
            // wantChange is on.
            if (mOnChange && !mComponent.getValueIsAdjusting()) {
                addNotification("onSliderChange", Integer.toString(mComponent.getValue()));
                sendNotification();
            }
        });
    }

    private static boolean applyInt(@Nullable Object aValue, @NotNull java.util.function.IntConsumer aSetter)
    {
        if (aValue instanceof Number n) {
            aSetter.accept(n.intValue());
            return true;
        }
        return false;
    }

    private static boolean applyBoolean(@Nullable Object aValue, @NotNull java.util.function.Consumer<Boolean> aSetter)
    {
        if (aValue instanceof Boolean b) {
            aSetter.accept(b);
            return true;
        }
        return false;
    }

    private boolean applyOrientation(@NotNull String aKey, @Nullable Object aValue)
    {
        CEventWidgetOrientation event = CEventWidgetOrientation.create(aValue);
        if (event != null) {
            switch (event.getOrientation()) {
                case horizontal -> mComponent.setOrientation(SwingConstants.HORIZONTAL);
                case vertical -> mComponent.setOrientation(SwingConstants.VERTICAL);
                // An orientation that the switch doesn't cover returns false and keeps the current
                // orientation.
                default -> { return false; }
            }
            return true;
        }
        return false;
    }

    @NotNull
    @Override
    public JSlider getComponent()
    {
        return mComponent;
    }

    @Override
    public @NotNull String getWidgetType()
    {
        return EWidgetTypes.Slider.name();
    }
}
