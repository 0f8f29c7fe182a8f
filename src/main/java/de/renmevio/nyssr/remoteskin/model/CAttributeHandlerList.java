/*
 * Routes one widget's attribute values to handlers that are registered under a normalized
 * attribute name. addHandler stores each handler under the normalized name. handleAttribute
 * normalizes the incoming key the same way, looks the handler up and calls it. A false result, an
 * exception or a missing handler is logged as an error rather than passed back to the caller.
 */
package de.renmevio.nyssr.remoteskin.model;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.vars.IAttributeHandler;
import de.renmevio.nyssr.util.key.CUtilNormalize;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CAttributeHandlerList {
   private static final ILogger LOG = CLoggerFactory.getLogger(CAttributeHandlerList.class);
   private final Map<String, IAttributeHandler> mHandlers = new HashMap<>();
   private final CWidget mWidget;

   public CAttributeHandlerList(@NotNull final CWidget aWidget) {
      mWidget = aWidget;
   }

   public void addHandler(@NotNull final String aAttribute, @NotNull final IAttributeHandler aHandler) {
      // Because keys are normalized both here and in handleAttribute, they match whenever
      // CUtilNormalize maps them to the same key. A second handler for the same normalized key
      // replaces the first.
      final String key = CUtilNormalize.normalize(aAttribute);
      mHandlers.put(key, aHandler);
   }

   public void handleAttribute(@NotNull final String aKey, @Nullable final Object aValue) {
      final String key = CUtilNormalize.normalize(aKey);
      final IAttributeHandler handler = mHandlers.get(key);
      if (handler != null) {
         try {
            // The handler gets the key exactly as the caller passed it, not the normalized lookup
            // key.
            final boolean result = handler.handleAttribute(aKey, aValue);
            if (!result) {
               // The widget is used only to name it in these log messages.
               final String simpleName = mWidget.getClass().getSimpleName();
               final String valueString = aValue == null ? "null" : aValue.toString();
               LOG.error("Invalid Attribute Format: widget={}, key={}, value={}", simpleName, aKey, valueString);
            }
         } catch (final Exception aE) {
            LOG.error(aE, "Exception during handleAttribute({}) of {}", aKey, mWidget.getClass().getName());
         }
      } else {
         LOG.error("Unsupported attribute for {}: {}", mWidget.getWidgetType(), aKey);
      }
   }
}
