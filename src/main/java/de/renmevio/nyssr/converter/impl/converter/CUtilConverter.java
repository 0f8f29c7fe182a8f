package de.renmevio.nyssr.converter.impl.converter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This is the text form shared by the converters: the items joined by "," inside "[" and "]", with
 * literal commas written as "\,".
 */
public final class CUtilConverter
{
  public static boolean checkNull(final String aStr)
  {
    if (aStr == null)
    {
      // Treated as null
      return true;
    }
    if (aStr.isEmpty())
    {
      // Treated as null
      return true;
    }
    // "null" in any letter case counts as null.
    if ("null".equals(aStr.toLowerCase()))
    {
      // Treated as null
      return true;
    }
    return false;
  }

  /**
   * A backslash goes before each comma. Surrounding quotes and whitespace are dropped only when a
   * comma is found; with no comma the input comes back unchanged. Example: "'x,y'" becomes x\,y,
   * while "'x'" stays "'x'".
   */
  public static String escape(final String aStr)
  {
    if (checkNull(aStr))
    {
      return null;
    }
    boolean escaped = false;
    final StringBuilder sb = new StringBuilder(aStr.length() + 30);
    // And lets see if the string is quoted
    final String stripped = aStr.trim();
    String trimmed = trim(stripped, '"');
    if (stripped.equals(trimmed))
    {
      trimmed = trim(stripped, '\'');
    }
    for (final char c : trimmed.toCharArray())
    {
      if (c == ',')
      {
        sb.append('\\');
        escaped = true;
      }
      sb.append(c);
    }

    // Now lets return the line
    return escaped ? sb.toString() : aStr;

  }

  /**
   * Find a quote from the current array of characters.<br>
   * -1 if its not found
   */
  private static int findQuote(final char[] aCharArray, final int aStart, final char aChar)
  {
    // A backslash toggles escaping, so a quote after an odd number of backslashes is skipped. In
    // ab\"c" the match is the last quote.
    boolean escape = false;
    for (int i = aStart; i < aCharArray.length; i++)
    {
      final char c = aCharArray[i];
      if (c == '\\')
      {
        escape = !escape;
      }
      else if (c == aChar)
      {
        if (!escape)
        {
          return i;
        }
        escape = false;
      }
      else
      {
        escape = false;
      }
    }
    return -1;
  }

  /**
   * Null items become empty text, so ["a", "b,c", null] gives "[a,b\,c,]". An empty iterable gives
   * "[]".
   */
  public static String iterableToString(final Iterable<?> aValue)
  {
    final StringBuilder sb = new StringBuilder(2000);
    sb.append("[");
    boolean once = false;
    for (final Object o : aValue)
    {
      if (!once)
      {
        once = true;
      }
      else
      {
        sb.append(',');
      }
      sb.append(toString(o));
    }
    sb.append("]");
    return sb.toString();
  }

  /**
   * Little utility method to extract a collection of strings from the comma
   * separated values.
   */
  public static Collection<String> split(final String aStr)
  {
    final List<String> list = new ArrayList<>();
    final StringBuilder sb = new StringBuilder(200);
    // The logic is to analyze every character and to make a split
    boolean escape = false;
      char lastChar = 0; // Used to add pending commas
    // A backslash before a comma keeps the comma inside the item, and before any other character
    // the backslash itself is kept. Two backslashes in a row cancel and add nothing. Every item
    // goes through strip.
    for (final char c : aStr.toCharArray())
    {
        lastChar = c;
      switch (c)
      {
        case '\\':
          escape = !escape;
          break;
        case ',':
          if (!escape)
          {
            list.add(strip(sb.toString()));
            sb.setLength(0);
            break; // We don't want to trigger the last action
          }
          // Escaped comma, append it as a normal character
          escape = false;
        // An escaped comma falls through here with escape already cleared, so only the comma is
        // added.
        default:
          // In default behavior we do a few things

          // 1. If the escape is active we have to append the \
          if (escape)
          {
            sb.append('\\');
            escape = false;
          }
          // 2. Afgter appending the \ now we are ready to append the original character
          sb.append(c);
      }
    }
    // Always and when we are finished we have to add the last one
      if (sb.length() > 0 || lastChar == ',')
      {
          // A trailing comma adds a last item, which strip turns into null, so "a," gives a and
          // null. An empty string gives an empty list.
          list.add(strip(sb.toString()));
      }
    return list;
  }

  /**
   * Little utility method to parse strings like 1.0, "hello", 'a b' and return the following
   * [1.0, hello, a b]
   */
  public static Collection<String> split2(final String aStr)
  {
    final List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder(200);
    StringBuilder whitespaces = new StringBuilder(20);
    // The logic is to analyze every character and to make a split
    boolean escape = false;
    // There is a symbol that indicate that we are inside a string already
    boolean in = false;
    char lastChar = 0;

    // Unlike split, quotes here group text, and commas inside them do not split. Items are neither
    // stripped nor turned into null.
    final char[] charArray = aStr.toCharArray();
    int pos;
      for (int i = 0; i < charArray.length; i++)
    {
      final char c = charArray[i];
      lastChar = c;
      if (!in && Character.isWhitespace(c))
      {
        // Leading whitespace is skipped
      }
      else
      {
        // Here we will do the magic
        switch (c)
        {
          case '\'':
            if (escape)
            {
              // We need to append it
              sb.append(c);
              escape = false;
            }
            else
            {
              // What we have to do is to do some proper scanning until we find the description
              pos = findQuote(charArray, i + 1, '\'');
              if (pos >= 0)
              {
                // Move first position
                i++;
                // The quoted run is copied raw, backslashes included. The outer loop's i++ then
                // steps past the closing quote, and a quote with no match is dropped.
                for (; i < pos; i++)
                {
                  // Copy the quoted content
                  sb.append(charArray[i]);
                }
              }
              // What happens if there is not enough characters to be processed ?
            }
            break;

          case '"':
            if (escape)
            {
              // We need to append it
              sb.append(c);
              escape = false;
            }
            else
            {
              // What we have to do is to do some proper scanning until we find the description
              pos = findQuote(charArray, i + 1, '"');
              if (pos >= 0)
              {
                // Move first position
                i++;
                for (; i < pos; i++)
                {
                  // Copy the quoted content
                  sb.append(charArray[i]);
                }
              }
              // What happens if there is not enough characters to be processed ?
            }
            break;
          case '\\':
            // Just an escape
            escape = true;
            break;
          case ',':
            if (escape)
            {
              // We need to append it
              sb.append(c);
              escape = false;
            }
            else
            {
                list.add(sb.toString());

                // and the second operation is to reset the buffer
                sb.setLength(0);
                escape = false;
                in = false;
                whitespaces.setLength(0);
                // Skipping the "in" mark means whitespace after the comma is treated as leading
                // and skipped.
                continue; /*Dont mark it as in*/
            }
            break;
          default:
            // In default behavior we do a few things

            // 1. If the escape is active we have to append the \
            if (escape)
            {
              sb.append('\\');
              sb.append(c);
              escape = false;
              // In this case, we don't append the white spaces because nobody is defining the string
            }
            else
            {
              // Lets to see if it is a white space
              if (Character.isWhitespace(c))
              {
                // Whitespace is held back and written only before a following non-space character,
                // so an item's trailing whitespace is dropped.
                whitespaces.append(c);
              }
              else
              {
                // Its a normal character, lets put the whitespaces first
                if (whitespaces.length() > 0)
                {
                  sb.append(whitespaces);
                  whitespaces.setLength(0);
                }
                // 2. Afgter appending the whites spaces now we are ready to append the original character
                sb.append(c);
              }
            }
        }
        // We mark in as appended
        in = true;
      }
    }

      // And at last lets to add all
      if (sb.length() > 0|| lastChar == ',')
      {
          // A comma as the very last character adds an empty item, so "a," gives a and "".
          list.add(sb.toString());
      }
    return list;
  }

  /**
   * Trims whitespace and surrounding quotes; null-like values become null
   */
  private static String strip(final String aStr)
  {
    final String stripped = aStr.trim();
    if (checkNull(stripped))
    {
      // Return null string
      return null;
    }
    // Only one pair of quotes is removed, double quotes first, so 'x' wrapped in double quotes
    // gives 'x'.
    String trimmed = trim(stripped, '"');
    if (stripped.equals(trimmed))
    {
      trimmed = trim(stripped, '\'');
    }
    return trimmed;
  }

  /**
   * Get the string of the object on serializable format
   */
  public static String toString(final Object aObject)
  {
    String result = "";
    if (aObject != null)
    {
      result = aObject.toString();
      if (!result.isEmpty())
      {
        // Null-like text, such as "NULL", comes back from escape as null, which
        // StringBuilder.append writes as "null".
        result = escape(result);
      }
    }
    return result;
  }

  /**
   * Remove quote from a given line. For example "<TAG>" will be <TAG>
   */
  public static String trim(final String aStr, final char aChar)
  {
    if (aStr == null)
    {
      return null;
    }
    final int l = aStr.length();
    // Both ends must hold the character, so a lone quote, or text quoted at one end only, stays as
    // it is.
    if (l >= 2)
    {
      if (aStr.charAt(0) == aChar && aStr.charAt(l - 1) == aChar)
      {
        return aStr.substring(1, l - 1);
      }
    }
    return aStr;
  }

  /**
   * Prevent construction
   */
  private CUtilConverter()
  {
    super();
    // Nothing to do in constructor
  }
}
