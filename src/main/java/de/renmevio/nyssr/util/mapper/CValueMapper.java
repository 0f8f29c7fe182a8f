/*
 * Two-way table between fixed lowercase keywords, mostly layout and border terms, and integer
 * codes. It is filled once in the static block and shared by all callers. getInt turns a trimmed,
 * lowercased string into its code, and getString turns a code back into its keyword. Either call
 * falls back to a caller default when there is no entry. add and remove change the shared table at
 * runtime, so later lookups anywhere see the change.
 */
package de.renmevio.nyssr.util.mapper;

import de.renmevio.nyssr.util.swing.CIntegerToStringMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CValueMapper
{
   /**
    * Static, so entries added or removed through this class are visible to every caller in the
    * process.
    */
   private static final CIntegerToStringMap mMap = new CIntegerToStringMap("ValueMapper");

   static
   {
      // "error" has code 0. This is the same value getInt(String) returns for null, blank or
      // unknown input, so code 0 alone cannot tell them apart.
      mMap.add("error",           0);
      mMap.add("horizontal",      1);
      mMap.add("vertical",        2);
      mMap.add("json",            3);
      mMap.add("top",             4);
      mMap.add("left",            5);
      mMap.add("right",           6);
      mMap.add("bottom",          7);
      mMap.add("all",             8);
      mMap.add("type",            9);
      mMap.add("empty",           10);
      mMap.add("line",            11);
      mMap.add("bevel",           12);
      mMap.add("lowered",         13);
      mMap.add("highlight",       14);
      mMap.add("shadow",          15);
      mMap.add("highlightinner",  16);
      mMap.add("highlightouter",  17);
      mMap.add("shadowinner",     18);
      mMap.add("shadowouter",     19);
      mMap.add("color",           20);
      mMap.add("thickness",       21);
      mMap.add("rounded",         22);
      mMap.add("none",            23);
      mMap.add("length",          24);
      mMap.add("spacing",         25);
      mMap.add("width",           26);
      mMap.add("height",          27);
      mMap.add("cap",             28);
      mMap.add("join",            29);
      mMap.add("miterlimit",      30);
      mMap.add("dash",            31);
      mMap.add("dashphase",       32);
      mMap.add("title",           33);
      mMap.add("attributes",      34);
      mMap.add("ids",             35);
      mMap.add("opaque",          36);
      mMap.add("foreground",      37);
      mMap.add("widgettype",      38);
      mMap.add("templates",       39);

      mMap.add("-",              -1);
      mMap.add("-",              -1);
      mMap.add("-",              -1);
      mMap.add("-",              -1);
      mMap.add("-",              -1);
      mMap.add("-",              -1);
      mMap.add("-",              -1);
      mMap.add("-",              -1);
      mMap.add("-",              -1);
      mMap.add("-",              -1);
      mMap.add("-",              -1);
      mMap.add("-",              -1);
      mMap.add("-",              -1);
      mMap.add("-",              -1);
      mMap.add("-",              -1);
      mMap.add("-",              -1);
      mMap.add("-",              -1);
      mMap.add("-",              -1);
      mMap.add("-",              -1);
      mMap.add("-",              -1);
      mMap.add("-",              -1);
      mMap.add("-",              -1);
      mMap.add("-",              -1);
   }

   private CValueMapper()
   {
   }

   public static int getInt(@Nullable String aString)
   {
      return getInt(aString, 0);
   }

   public static int getInt(@Nullable String aString, int aDefault)
   {
      if (aString == null)
      {
         return aDefault;
      }

      // Surrounding blanks and letter case are ignored before the lookup, so " Top " gives 4.
      String s = aString.trim().toLowerCase();

      if (s.isEmpty())
      {
         return aDefault;
      }

      Integer i = mMap.get(s);
      // A string without an entry returns aDefault, as null and blank input do above.
      if (i == null)
      {
         return aDefault;
      }

      return i;
   }

   @Nullable
   public static String getString(int aInt, @Nullable String aDefault)
   {
      // A code without an entry returns aDefault, which may itself be null.
      String s = mMap.get(aInt);
      if (s == null)
      {
         return aDefault;
      }

      return s;
   }

   public static @NotNull String getIntString(String aString)
   {
      int i = getInt(aString);
      // A known string comes back as its code in decimal, so "left" gives "5". A string with code
      // 0, whether unknown or "error", comes back unchanged.
      return i == 0 ? aString : Integer.toString(i);
   }

   public static void add(@NotNull String aString, int aValue)
   {
     mMap.add(aString, aValue);
   }

   public static void remove(@NotNull String aString)
   {
      mMap.remove(aString);
   }
}
