/*
 * Holds one shared widget id built once from fixed parts; the class cannot be instantiated.
 */
package de.renmevio.nyssr.remoteskin.model;

import de.renmevio.nyssr.id.widget.CWidgetId;

public class CModelConstants {
   public static final CWidgetId CONTEXT_WIDGET_ID = CWidgetId.create("ctxt", "ctxt", "");

   private CModelConstants() {
   }
}
