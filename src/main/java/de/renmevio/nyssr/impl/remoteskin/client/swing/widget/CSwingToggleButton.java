package de.renmevio.nyssr.impl.remoteskin.client.swing.widget;

import de.renmevio.nyssr.remoteskin.model.CWidgetSet;

import java.awt.Component;

import javax.swing.JToggleButton;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base implementation for toggle buttons based on {@link JToggleButton}.
 */
abstract class CSwingToggleButton extends CSwingAbstractButton {
    /**
     * The constructor.
     *
     * @param aWidgetSet The parent {@link CWidgetSet}.
     * @param aId        The id of the widget
     */
    CSwingToggleButton(@NotNull CWidgetSet aWidgetSet, @NotNull String aId) {
        super(aWidgetSet, aId);
    }

    /**
     * Checks if component is a {@link JToggleButton}.
     * @return The {@link JToggleButton} of this implementation or <code>null</code>.
     */
    @Nullable
    private JToggleButton getButtonOrNull() {
        // Returns null without logging when the component is not a JToggleButton, unlike the text
        // component lookup, which logs a warning.
        Component component = getComponent();
        if (component instanceof JToggleButton) {
            return (JToggleButton)component;
        }
        return null;
    }
}
