/*
 * Keeps the widgets that have no parent, keyed by the name part of their id, so their top-level
 * components can be hidden or their windows disposed together. collectRootWidgets rebuilds the map
 * from scratch. A later widget with the same name replaces an earlier one.
 */
package de.renmevio.nyssr.remoteskin.model;

import java.awt.Component;
import java.awt.Window;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

public class CRootWidgetList {
   private final Map<String, CWidget> mRootWidgets = new HashMap<>();

   public void add(final CWidget aWidget) {
      mRootWidgets.put(aWidget.getId().getName(), aWidget);
   }

   public void collectRootWidgets(final Collection<CWidget> aWidgets) {
      mRootWidgets.clear();
      for (final CWidget w : aWidgets) {
         final CWidget parent = w.getParent();
         if (parent == null) {
            add(w);
         }
      }
   }

   public void disposeAll() {
      // Disposal and clearing run later on the Swing event thread, so the map still holds the
      // widgets when this method returns. Only components that are Windows are disposed.
      SwingUtilities.invokeLater(() -> {
         for (final CWidget w : mRootWidgets.values()) {
            final Component component = w.getComponent();
            // Dispose our root window
            if (component instanceof Window window) {
               window.setVisible(false);
               window.dispose();
            }
         }
         mRootWidgets.clear();
      });
   }

   public void hideAll() {
      // Runs on the calling thread and hides every root component, not only windows.
      for (final CWidget w : mRootWidgets.values()) {
         final Component c = w.getComponent();
         c.setVisible(false);
      }
   }

   public void remove(final CWidget aWidget) {
      mRootWidgets.remove(aWidget.getId().getName());
   }
}
