/*
 * Wraps a Swing JProgressBar as a ProgressBar widget. The constructor binds attribute keys to
 * handlers that set border painting, indeterminate mode, range, orientation, the displayed string
 * and the current value. Each handler returns true only when the value has the expected type or
 * yields an event, and false otherwise.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.enums.EWidgetOrientation;
import de.renmevio.nyssr.remoteskin.model.events.CEventText;
import de.renmevio.nyssr.remoteskin.model.events.CEventWidgetOrientation;
import de.renmevio.nyssr.util.CUtilInteger;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingProgressBar extends CSwingJComponent
{
    private static final ILogger    LOG = CLoggerFactory.getLogger(CSwingProgressBar.class);

    private final JProgressBar mComponent;

    CSwingProgressBar(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aAttributes)
    {
        super(aWidgetSet, aId);
        this.mComponent = new JProgressBar();
        CAttributeHandlerList lList = getAttributeHandlerList();
        lList.addHandler("borderPainted", this::applyBorderPainted);
        lList.addHandler("indeterminateMode", this::applyIndeterminateMode);
        lList.addHandler("minimum", this::applyMinimum);
        lList.addHandler("maximum", this::applyMaximum);
        lList.addHandler("orientation", this::applyOrientation);
        lList.addHandler("showText", this::applyShowText);
        lList.addHandler("text", this::applyText);
        // valueInt and value are two keys for the same handler, so either one sets the bar's
        // value.
        lList.addHandler("valueInt", this::applyValueInteger);
        lList.addHandler("value", this::applyValueInteger);
    }


    // Handler
    // ######################################################
    private boolean applyBorderPainted(@NotNull String aKey, @Nullable Object aValue)
    {
        if (aValue instanceof Boolean) {
            boolean lValue = (boolean)aValue;
            LOG.debug("Set BorderPainted to {}", lValue);
            this.mComponent.setBorderPainted(lValue);
            return true;
        }
        return false;
    }

    private boolean applyIndeterminateMode(@NotNull String aKey, @Nullable Object aValue)
    {
        if (aValue instanceof Boolean) {
            boolean lValue = (boolean)aValue;
            LOG.debug("Set Indeterminate Mode to {}", lValue);
            this.mComponent.setIndeterminate(lValue);
            return true;
        }
        return false;
    }

    private boolean applyMinimum(@NotNull String aKey, @Nullable Object aValue)
    {
        if (aValue instanceof Number) {
            // 1 here and 10 for the maximum are only the fallbacks passed to
            // CUtilInteger.fromObject; the value is already known to be a Number.
            int lValue = CUtilInteger.fromObject(aValue, 1);
            LOG.debug("Set minimum to {}", lValue);
            getComponent().setMinimum(lValue);
            return true;
        }
        return false;
    }

    private boolean applyMaximum(@NotNull String aKey, @Nullable Object aValue)
    {
        if (aValue instanceof Number) {
            int lValue = CUtilInteger.fromObject(aValue, 10);
            LOG.debug("Set maximum to {}", lValue);
            // Swing keeps minimum, value and maximum ordered, so the order of these calls matters.
            // For example, a maximum of 5 below a current minimum of 10 also moves the minimum
            // down to 5.
            getComponent().setMaximum(lValue);
            return true;
        }
        return false;
    }

    private boolean applyOrientation(@NotNull String aKey, @Nullable Object aValue)
    {
        CEventWidgetOrientation lEvent = CEventWidgetOrientation.create(aValue);
        if (lEvent != null) {
            EWidgetOrientation lOrientation = lEvent.getOrientation();
            LOG.debug("Set orientation to {}", lOrientation);
            // Horizontal and vertical map to the Swing constants; any other orientation is logged
            // and falls through to return false.
            switch (lOrientation) {
                case horizontal:    getComponent().setOrientation(SwingUtilities.HORIZONTAL); return true;
                case vertical:      getComponent().setOrientation(SwingUtilities.VERTICAL); return true;
                default:            LOG.error("Unknown Orientation: {}", lOrientation);
            }
        }
        return false;
    }

    private boolean applyText(@NotNull String aKey, @Nullable Object aValue)
    {
        CEventText lEvent = CEventText.create(aValue);
        if (lEvent != null) {
            // The string is only drawn while string painting is on, which showText controls.
            this.mComponent.setString(lEvent.getText());
            return true;
        }
        return false;
    }

    private boolean applyShowText(@NotNull String aKey, @Nullable Object aValue)
    {
        if (aValue instanceof Boolean) {
            boolean lBool = (boolean)aValue;
            this.mComponent.setStringPainted(lBool);
            return true;
        }
        return false;
    }

    private boolean applyValueInteger(@NotNull String aKey, @Nullable Object aValue)
    {
        if (aValue instanceof Number) {
            int lValue = CUtilInteger.fromObject(aValue, 0);
            LOG.debug("Set value to {}", lValue);
            // Swing clamps the value into the current range, so a value of 150 with a maximum of
            // 100 is stored as 100.
            getComponent().setValue(lValue);
            return true;
        }
        return false;
    }




    @Override
    @NotNull public JProgressBar getComponent() {
        return this.mComponent;
    }

    @Override
    public @NotNull String getWidgetType() {
        return EWidgetTypes.ProgressBar.name();
    }
}
