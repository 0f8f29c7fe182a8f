/*
 * Computes the usable area of a screen, meaning the screen bounds shrunk by the toolkit's screen
 * insets. The component overload picks a graphics configuration, and the rectangle overload picks
 * the screen that overlaps the rectangle most. Both end in the configuration overload, which does
 * the arithmetic.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.util;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Screen bounds minus the screen insets (task bars).
 */
public class CUtilToolset {

    private CUtilToolset() {
        super();
    }

    /**
     * Uses the configuration of the component, or the default screen when it has none yet.
     */
    public static @Nullable Rectangle getEffectiveScreenSize(@NotNull Component aComponent) {
        GraphicsConfiguration gc = aComponent.getGraphicsConfiguration();
        if (gc == null) {
            gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
        }
        return getEffectiveScreenSize(gc);
    }

    public static @NotNull Rectangle getEffectiveScreenSize(@NotNull GraphicsConfiguration aConfiguration) {
        Rectangle bounds = aConfiguration.getBounds();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(aConfiguration);
        // Example: bounds (0,0,1920,1080) with a 40-pixel bottom inset give (0,0,1920,1040), and a
        // left inset of 60 would move x to 60 and cut the width to 1860.
        return new Rectangle(bounds.x + insets.left,
                             bounds.y + insets.top,
                             bounds.width - insets.left - insets.right,
                             bounds.height - insets.top - insets.bottom);
    }

    /**
     * The effective bounds of the screen that holds most of the rectangle; the default screen if
     * none does.
     */
    public static @NotNull Rectangle getScreenBoundsFor(@NotNull Rectangle aRectangle) {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsConfiguration best = ge.getDefaultScreenDevice().getDefaultConfiguration();
        // Starting at 0 with a strict greater-than means a screen wins only with a positive
        // overlap, and the first of equal overlaps is kept. A rectangle that touches no screen
        // keeps the default configuration.
        int bestArea = 0;
        for (GraphicsDevice gd : ge.getScreenDevices()) {
            GraphicsConfiguration gc = gd.getDefaultConfiguration();
            Rectangle r = gc.getBounds().intersection(aRectangle);
            int area = r.isEmpty() ? 0 : r.width * r.height;
            if (area > bestArea) {
                bestArea = area;
                best = gc;
            }
        }
        return getEffectiveScreenSize(best);
    }
}
