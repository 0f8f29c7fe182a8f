/*
 * Builds and parses text widget references, in which "@" marks a widget set, "#" a widget and "*"
 * a widget-set instance, with parts joined by commas. Strings are split on commas, and each part
 * is sorted by its prefix. A CWidgetId or CWidgetSetId is then created from those parts, while
 * JSON objects are read through the event classes. parseReference resolves a reference against a
 * parent widget by asking the context to find or mount the referenced widget set.
 */
package de.renmevio.nyssr.remoteskin.model;

import de.renmevio.nyssr.id.widget.CWidgetId;
import de.renmevio.nyssr.id.widget.CWidgetSetId;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.events.CEventWidgetId;
import de.renmevio.nyssr.remoteskin.model.events.CEventWidgetSetId;
import de.renmevio.nyssr.util.CUtilString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CUtilReference {
   public static final String PREFIX_WIDGET_SET = "@";
   public static final String PREFIX_WIDGET = "#";
   public static final String PREFIX_INSTANCE = "*";
   public static final String COLON = ",";

   private CUtilReference() {
   }

   public static String makeWidgetSetId(@NotNull final String aId) {
      // An existing prefix is removed and the rest lower-cased first, so "#Foo" becomes "@foo",
      // not "@#Foo".
      final String id = stripPrefix(aId);
      return PREFIX_WIDGET_SET + id;
   }

   public static String makeWidgetId(@NotNull final String aId) {
      final String id = stripPrefix(aId);
      return PREFIX_WIDGET + id;
   }

   public static boolean isWidgetSet(@Nullable final String aId) {
      if (CUtilString.isValid(aId)) {
         return aId.startsWith(PREFIX_WIDGET_SET);
      }
      return false;
   }

   public static boolean isWidgetSetInstance(@Nullable final String aId) {
      if (CUtilString.isValid(aId)) {
         return aId.startsWith(PREFIX_INSTANCE);
      }
      return false;
   }

   public static boolean isWidgetId(@Nullable final String aId) {
      if (CUtilString.isValid(aId)) {
         return aId.startsWith(PREFIX_WIDGET);
      }
      return false;
   }

   public static String stripPrefix(@NotNull final String aId) {
      // Only one leading prefix is removed, so "@#x" gives "#x". The result is lower-cased in
      // every branch.
      if (aId.startsWith(PREFIX_WIDGET_SET)) {
         return aId.substring(PREFIX_WIDGET_SET.length()).toLowerCase();
      }
      if (aId.startsWith(PREFIX_WIDGET)) {
         return aId.substring(PREFIX_WIDGET.length()).toLowerCase();
      }
      if (aId.startsWith(PREFIX_INSTANCE)) {
         return aId.substring(PREFIX_INSTANCE.length()).toLowerCase();
      }
      return aId.toLowerCase();
   }

   public static CWidget parseReference(@NotNull final CWidget aParent, @NotNull final Object aValue) throws Exception {
      // The parent's widget set id is passed as a hint, so a reference that names only a widget
      // resolves within the parent's set.
      final CWidgetId wid = parse(aValue, aParent.getWidgetSet().getId());
      if (wid != null) {
         return findOrMountWidget(aParent, wid);
      }
      return null;
   }

   @Nullable
   public static CWidgetId parse(@Nullable final Object aValue, final Object... aHints) {
      // An id is returned as it is; strings and JSON objects are parsed, and any other type, null
      // included, gives null.
      if (aValue instanceof CWidgetId) {
         return (CWidgetId) aValue;
      }
      if (aValue instanceof String) {
         return parseString((String) aValue, aHints);
      }
      if (aValue instanceof CJsonObject) {
         return parseJsonObject((CJsonObject) aValue);
      }
      return null;
   }

   @Nullable
   private static CWidgetId parseJsonObject(final CJsonObject aValue) {
      final CEventWidgetId event = CEventWidgetId.create(aValue);
      return event == null ? null : event.getWidgetId();
   }

   @Nullable
   private static CWidgetId parseString(@NotNull final String aValue, @Nullable final Object... aHints) {
      String w = null;
      String ws = null;
      String wsi = null;
      // Parts without a known prefix are ignored, and a repeated kind keeps its last part.
      // Example: "#ok,@dlg,*2" gives w="#ok", ws="@dlg" and wsi="*2", with the prefixes still
      // attached.
      final String[] split = aValue.split(COLON);
      for (final String s : split) {
         if (isWidgetId(s)) {
            w = s;
         } else if (isWidgetSet(s)) {
            ws = s;
         } else if (isWidgetSetInstance(s)) {
            wsi = s;
         }
      }
      if (CUtilString.isValid(w)) {
         // Without a set part, the first hint is taken as the set when it is a CWidgetSetId.
         // Otherwise the id is built from the raw parts, any of which may be null.
         if (CUtilString.isEmpty(ws) && aHints != null && aHints.length > 0 && aHints[0] instanceof CWidgetSetId) {
            final CWidgetSetId widgetSetId = (CWidgetSetId) aHints[0];
            return CWidgetId.create(w, widgetSetId);
         } else {
            return CWidgetId.create(w, ws, wsi);
         }
      }
      // A string with no widget part never yields an id.
      return null;
   }

   public static CWidget findOrMountWidget(@NotNull final CWidget aParent, @NotNull final CWidgetId aWidgetId) throws Exception {
      final CWidgetSetId widgetSetId = aWidgetId.getWidgetSetId();
      // Only the widget set part of the id is used; the widget name plays no part here.
      return aParent.getWidgetSet().getContext().findOrMountWidgetSet(aParent, widgetSetId);
   }

   public static CWidgetSetId parseWidgetSetId(@NotNull final Object aValue) {
      if (aValue instanceof String) {
         String ws = null;
         String wsi = null;
         final String value = (String) aValue;
         final String[] split = value.split(COLON);
         for (final String s : split) {
            if (isWidgetSet(s)) {
               ws = s;
            } else if (isWidgetSetInstance(s)) {
               wsi = s;
            }
         }
         // Unlike parseString, this needs no widget part, and null parts are passed on as they
         // are, so "#x" alone gives CWidgetSetId.create(null, null).
         return CWidgetSetId.create(ws, wsi);
      }
      if (aValue instanceof CJsonObject) {
         // A JSON object that yields no event gives null, as does any type other than String or
         // CJsonObject.
         final CEventWidgetSetId event = CEventWidgetSetId.create(aValue);
         if (event != null) {
            return event.getWidgetSetId();
         }
      }
      return null;
   }

}
