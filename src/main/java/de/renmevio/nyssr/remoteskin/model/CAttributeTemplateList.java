/*
 * Holds named JSON templates and merges them into a JSON object whose "templates" entry lists
 * template names separated by commas. Names are trimmed and lower-cased when stored and when
 * parsed, so case does not matter. merge applies each listed template in turn. For each one,
 * merge2 builds a new object from copies of the template's values and lays the main object's
 * non-null values over it. The result then replaces the main object's contents in place.
 */
package de.renmevio.nyssr.remoteskin.model;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.exception.CExceptionLogger;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.result.CResultCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class CAttributeTemplateList {
   public static final String DELIMITER = ",";
   private static final ILogger LOG = CLoggerFactory.getLogger(CAttributeTemplateList.class);
   private final Map<String, CJsonObject> mTemplates = new ConcurrentHashMap<>();

   @NotNull
   public static List<String> parse(@NotNull final String aList) {
      final List<String> templates = new ArrayList<>();
      // String.split drops trailing empty pieces, so "a,b," gives [a, b], while "a,,b" gives an
      // empty middle name.
      final String[] split = aList.split(DELIMITER);
      for (final String t : split) {
         templates.add(t.trim().toLowerCase());
      }
      return templates;
   }

   public CJsonObject getTemplate(@NotNull final String aName) {
      // Unlike addTemplate and parse, this does not trim, so a name with surrounding spaces finds
      // nothing.
      return mTemplates.get(aName.toLowerCase());
   }

   public void addTemplate(@NotNull final String aName, @NotNull final CJsonObject aTemplate) {
      mTemplates.put(aName.trim().toLowerCase(), aTemplate);
   }

   public void merge(@NotNull final CJsonObject aMainJsonObject) throws CException {
      // Only a string value starts merging; a missing entry or any other type leaves the object
      // unchanged.
      final Object o = aMainJsonObject.getValue("templates");
      if (o instanceof String) {
         final List<String> list = parse((String) o);
         // The list is parsed once, before the loop, so later changes to the object's own
         // "templates" entry do not affect it.
         for (final String templateName : list) {
            LOG.debug("Merge template {}", templateName);
            final CJsonObject template = getTemplate(templateName);
            if (template == null) {
               CExceptionLogger.logAndThrow(CAttributeTemplateList.class, CResultCode.REMOTE_SKIN_TEMPLATE_NOT_FOUND, "Template {0} not found", templateName);
            } else {
               // The main object is the overlay, so its values win over each template's, and each
               // later template is merged into the already merged object. Example: "a,b" with
               // a={x:1}, b={x:2} and main={x:3} ends with x=3, and the "templates" entry itself
               // stays in the result.
               CJsonObject jo = merge2(template, aMainJsonObject);
               // The object is cleared and refilled rather than swapped, so anyone holding a
               // reference to it sees the merged result.
               aMainJsonObject.clear();
               for (final String key : jo.keys()) {
                  aMainJsonObject.put(key, jo.getValue(key));
               }
            }
         }
      }
   }

   /**
    * Returns a new object and changes neither input, apart from sharing the main object's
    * non-container values. Example: template {list:[1], size:5} with main {list:[2]} gives
    * {list:[1,2], size:5}.
    */
   public CJsonObject merge2(@NotNull final CJsonObject aTemplate, @NotNull final CJsonObject aMainJsonObject) {
      final CJsonObject newRootObject = new CJsonObject();
      Collection<String> keys = aTemplate.keys();
      for (final String key : keys) {
         final Object templateValue = aTemplate.getValue(key);
         if (templateValue instanceof CJsonObject) {
            // Nested objects and arrays are copied so that merging into newRootObject cannot alter
            // the stored template; scalars are put as they are.
            newRootObject.put(key, ((CJsonObject) templateValue).getCopy());
         } else if (templateValue instanceof CJsonArray) {
            newRootObject.put(key, ((CJsonArray) templateValue).getCopy());
         } else {
            newRootObject.put(key, templateValue);
         }
      }
      keys = aMainJsonObject.keys();
      for (final String key : keys) {
         final Object originValue = aMainJsonObject.getValue(key);
         // Null values in the main object are skipped, so they never erase a template value.
         if (originValue != null) {
            final Object newValue = newRootObject.getValue(key);
            // The main object's value is taken as is, without a copy, over the template's, unless
            // both are objects or both are arrays, which are merged.
            if (originValue instanceof CJsonObject && newValue instanceof CJsonObject || originValue instanceof CJsonArray && newValue instanceof CJsonArray) {
               merge(originValue, newValue);
            } else {
               newRootObject.put(key, originValue);
            }
         }
      }
      return newRootObject;
   }

   /**
    * Puts the source's values into the destination and recurses where both sides hold objects or
    * both hold arrays.
    */
   public void merge(@NotNull final Object aSrc, @NotNull final Object aDest) {
      if (aSrc instanceof CJsonObject && aDest instanceof CJsonObject) {
         final CJsonObject src = (CJsonObject) aSrc;
         final CJsonObject dest = (CJsonObject) aDest;
         final Collection<String> keys = src.keys();
         for (final String key : keys) {
            final Object oSrc = src.getValue(key);
            final Object oDest = dest.getValue(key);
            if (oSrc instanceof CJsonObject && oDest instanceof CJsonObject || oSrc instanceof CJsonArray && oDest instanceof CJsonArray) {
               merge(oSrc, oDest);
            } else {
               // A scalar, or a mismatch between object and array, overwrites the destination
               // value with the source value, which is not copied.
               dest.put(key, oSrc);
            }

         }
      } else if (aSrc instanceof CJsonArray && aDest instanceof CJsonArray) {
         final CJsonArray src = (CJsonArray) aSrc;
         final CJsonArray dest = (CJsonArray) aDest;
         // Arrays are concatenated, not merged by index: source elements are appended after the
         // destination's, and duplicates are kept.
         for (final Object srcChild : src.getChildren()) {
            dest.add(srcChild);
         }
      }
   }
}
