/*
 * Converts strings into a form for comparison. Both methods lowercase letters, keep digits and
 * dots, drop other symbols, and spell lowercase ä, ö, ü and ß as two letters. normalize also drops
 * separators and whitespace, so keys match regardless of spacing or case. normalizePreference
 * instead turns hyphens and underscores into dots, inserts a dot before inner capitals, and stops
 * at the first line break or tab.
 */
package de.renmevio.nyssr.util.key;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CUtilNormalize
{

   private CUtilNormalize()
   {}

   /**
    * Two nulls are equal, and a single null never equals a string. Otherwise the normalized forms
    * are compared, so "Foo-Bar" equals "foo bar".
    */
   public static boolean equals(@Nullable String aString1, @Nullable String aString2)
   {
      if ((aString1 == null) && (aString2 == null))
      {
         return true;
      }

      if ((aString1 == null) || (aString2 == null))
      {
         return false;
      }

      String s1 = normalize(aString1);
      String s2 = normalize(aString2);

      return s1.equals(s2);
   }

   /*
    * Invariant lower case, umlauts and sharp s are transcribed
    */

   @NotNull
   public static String normalize(@Nullable String aKey)
   {
      if (aKey == null)
      {
         return "";
      }

      char[]        chars = aKey.toCharArray();
      StringBuilder sb    = new StringBuilder(chars.length + 10);

      for (Character c : chars)
      {
         switch (c)
         {
            case ' ':
            case '\\':
            case '/':
            case ';':
            case '-':
            case '_':
            case '\r':
            case '\n':
            case '\t':
               continue;

            case 'ä':
               sb.append("ae");
               continue;

            case 'ö':
               sb.append("oe");
               continue;

            case 'ü':
               sb.append("ue");
               continue;

            case 'ß':
               sb.append("ss");
               continue;
         }

         // Any other character, such as a comma or '+', is dropped. Example: "A-b_1.2" becomes
         // "ab1.2".
         if (Character.isDigit(c) || (c == '.'))
         {
            sb.append(c);
         }
         else if (Character.isLetter(c))
         {
            sb.append(Character.toLowerCase(c));
         }
      }

      return sb.toString();
   }

   /*
    * Invariant lower case, umlauts and sharp s are transcribed
    * '-' and '_' are exchanged with dots
    * stops at CR, LF and TAB
    */

   @NotNull
   public static String normalizePreference(@Nullable String aKey)
   {
      if (aKey == null)
      {
         return "";
      }

      // Checked once over the whole key. An all-capitals key like "MAX_SIZE" becomes "max.size"
      // instead of getting a dot before every letter.
      boolean       onlyUpper = hasOnlyUpperCaseLetters(aKey);
      char[]        chars     = aKey.toCharArray();
      StringBuilder sb        = new StringBuilder(chars.length + 20);

      for (Character c : chars)
      {
         switch (c)
         {
            case ' ':
            case '\\':
            case '/':
            case ';':
               continue;

            case '-':
            case '_':
               sb.append(".");
               continue;

            case '\r':
            case '\n':
            case '\t':
               // Everything from the first CR, LF or tab on is discarded, so "a", tab, "b" gives
               // "a".
               return sb.toString();

            case 'ä':
               sb.append("ae");
               continue;

            case 'ö':
               sb.append("oe");
               continue;

            case 'ü':
               sb.append("ue");
               continue;

            case 'ß':
               sb.append("ss");
               continue;
         }

         if (Character.isDigit(c) || (c == '.'))
         {
            sb.append(c);
         }
         else if (Character.isLetter(c))
         {
            // This splits camel case: "fontSize" becomes "font.size". The length check avoids a
            // leading dot, so "Size" gives "size". Combined with the separator rule, "Foo_Bar"
            // gives "foo..bar".
            if (!onlyUpper && Character.isUpperCase(c) && (sb.length() != 0))
            {
               sb.append('.');
            }

            sb.append(Character.toLowerCase(c));
         }
      }

      return sb.toString();
   }

   /**
    * Only lowercase letters cause false. Non-letters and letters without case are ignored, so ""
    * and "123" both give true.
    */
   private static boolean hasOnlyUpperCaseLetters(@NotNull String aStr)
   {
      for (Character c : aStr.toCharArray())
      {
         if (Character.isLetter(c) && Character.isLowerCase(c))
         {
            return false;
         }
      }

      return true;
   }
}
