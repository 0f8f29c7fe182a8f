package de.renmevio.nyssr.util.swing;

import java.util.Enumeration;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.jetbrains.annotations.NotNull;

public class CUtilSwing {

    private CUtilSwing() {
        super();
    }

    /**
     * Runs at once when already on the event dispatch thread, else queues it there.
     */
    public static void executeInUiThread(@NotNull Runnable aRunnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            aRunnable.run();
        } else {
            SwingUtilities.invokeLater(aRunnable);
        }
    }

    /**
     * Sets the size of every font of the look and feel defaults, keeping family and style.
     */
    public static void setFontSizeGlobal(int aSize) {
        Enumeration<Object> keys = UIManager.getDefaults().keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            if (UIManager.get(key) instanceof FontUIResource font) {
                UIManager.put(key, new FontUIResource(font.deriveFont((float) aSize)));
            }
        }
    }
}
