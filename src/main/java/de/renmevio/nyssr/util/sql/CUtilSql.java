package de.renmevio.nyssr.util.sql;

import org.jetbrains.annotations.NotNull;

/**
 * Utilities for SQL.
 * 
 */
public class CUtilSql {

  /**
   * Private Constructor to prevent instantiation.
   */
  private CUtilSql() {

  }

  /**
   * Escapes a String so that it can get saved as String in a database table.
   * 
   * <p>
   * The props are:
   * <ul>
   * <li>Strings are surrounded by apostrophes</li>
   * <li>apostrophes in the String are escaped with apostrophes.</li>
   * </ul>
   * Example: The string {@code Don't} will get {@code 'Don''t'}.
   * 
   * @param aString
   *          The String that should get escaped.
   * @return String that should get printed as SQL for a text column.
   */
  public static String escapeString(@NotNull final String aString) {
    // How many characters will be around this String for escaping it?
    final int mostSign = 30;

    // Room for the two enclosing apostrophes plus 28 doubled ones. Longer escapes simply make the
    // builder grow.
    StringBuilder sb = new StringBuilder(aString.length() + mostSign);
    sb.append(APOSTROPHE);
    for (char c : aString.toCharArray()) {

      // Only apostrophes are doubled, and every other character passes unchanged. "it's" becomes
      // 'it''s'.
      if (c == APOSTROPHE) {
        sb.append(APOSTROPHE);
      }
      sb.append(c);
    }
    sb.append(APOSTROPHE);

    return sb.toString();
  }

  /**
   * Builds a SQL-String including all given Strings.
   * 
   * @param aStrings
   *          Collection of Strings.
   * @return String that can be put greedy into a SQL statement.
   */
  public static String toString(@NotNull final String[] aStrings) {
    // Guessing the total length for efficiency.
    final int guessLen = 400;
    StringBuilder sb = new StringBuilder(guessLen);

    // A comma goes before every element but the first. {"a", "b'c"} gives 'a','b''c', and an empty
    // array gives "" with no quotes.
    boolean first = true;
    for (String s : aStrings) {

      if (first) {
        first = false;
      } else {
        sb.append(COMMA);
      }
      // A null element throws from escapeString, since it reads the length at once.
      sb.append(escapeString(s));
    }

    return sb.toString();
  }

  /**
   * Builds a SQL-String including all given Strings.
   * 
   * @param aStrings
   *          Collection of Strings.
   * @return String that can be put greedy into a SQL statement.
   */
  public static String toString(@NotNull final Iterable<String> aStrings) {
    // Guessing the total length for efficiency.
    final int guessLen = 400;
    StringBuilder sb = new StringBuilder(guessLen);

    // Same rule as the array version. An empty Iterable gives "".
    boolean first = true;
    for (String s : aStrings) {

      if (first) {
        first = false;
      } else {
        sb.append(COMMA);
      }
      sb.append(escapeString(s));
    }

    return sb.toString();
  }

  // -----------------------------------------------------------------------------
  // Constants
  // -----------------------------------------------------------------------------
  private static final char APOSTROPHE = '\'';
  private static final char COMMA = ',';
}
