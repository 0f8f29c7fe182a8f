package de.renmevio.nyssr.util.arguments;

import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.util.CUtilBoolean;
import de.renmevio.nyssr.util.CUtilByte;
import de.renmevio.nyssr.util.CUtilDouble;
import de.renmevio.nyssr.util.CUtilFloat;
import de.renmevio.nyssr.util.CUtilInteger;
import de.renmevio.nyssr.util.CUtilLong;
import de.renmevio.nyssr.util.CUtilShort;
import de.renmevio.nyssr.util.properties.CStringProperties;
import de.renmevio.nyssr.util.properties.CStringProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Parser for a list of arguments.
 *
 */
public class CArgumentList {
  /**
   * Default separator for split(Object). It is passed to String.split, so it is a regular
   * expression: "." or "|" would need escaping.
   */
  private static final String DELIMITER = ",";

  /**
   * How the whole source is cased before splitting. The chosen action stays in effect for every
   * later split until it is changed.
   */
  private static final int ORIGINAL = 0;
  private static final int TO_LOWER = 1;
  private static final int TO_UPPER = 2;

  /**
   * Arguments accumulate across split and addArgument calls, and nothing here clears them.
   * Splitting "a,b" and then "c" yields three arguments.
   */
  private final List<String> mArguments = new ArrayList<>();
  /**
   * Holds only the most recent source. It is null after split(null).
   */
  private String mSource;
  private int mCaseAction = ORIGINAL;
  private String mDelimiter = DELIMITER;

  /**
   * Add an argument to the list.
   * @param aArgument A string.
   */
  public void addArgument(String aArgument) {
    mArguments.add(aArgument);
  }

  /**
   * Get an argument from the list.
   * @param aIndex The index for the requested argument.
   * @return The argument at index aIndex.
   */
  private String getArgument(int aIndex) {
    // Strict access: an index at or past the end fails this check. A negative index passes the
    // check and is rejected by List.get instead.
    CUtilCheck.checkTrue(aIndex < size(), "Index ({}) out of range ({}): ", aIndex, size());
    return mArguments.get(aIndex);
  }

  /**
   * Get an argument from the list.
   * @param aIndex The index for the requested argument.
   * @param aDefault The default value if the argument not exists at index aIndex.
   * @return The argument at index aIndex or aDefault if the argument not exists at index aIndex.
   */
  private String getArgument(int aIndex, String aDefault) {
    // Lenient access: any index at or past the end yields aDefault. The typed getters pass null
    // here, so a null element added through addArgument is treated like a missing one.
    if (aIndex < size()) {
      return mArguments.get(aIndex);
    }
    return aDefault;
  }

  /**
   * Get all arguments as an array.
   * @return A string array.
   */
  public String[] getArgumentArray() {
    // Returns a copy; changing the array does not change the list.
    return mArguments.toArray(new String[0]);
  }

  /**
   * Get all arguments as list.
   * @return The argument list.
   */
  public List<String> getArgumentList() {
    // Returns the internal list itself, so changes made by the caller change this instance's
    // arguments.
    return mArguments;
  }

  /**
   * Get a collection object with all arguments.
   * @return A collection object.
   */
  public Collection<String> getArguments() {
    // Same live list as getArgumentList.
    return mArguments;
  }

  /**
   * Get a boolean value from the list.
   * @param aIndex The index for the requested value (starting with 0).
   * @return The value as a boolean value.
   */
  public boolean getBoolean(int aIndex) {
    String s = getArgument(aIndex);
    return CUtilBoolean.fromString(s);
  }

  /**
   * Get a boolean value from the list.
   * @param aIndex The index for the requested value (starting with 0).
   * @return The value as a boolean value.
   */
  public boolean getBoolean(int aIndex, boolean aDefault) {
    String s = getArgument(aIndex, null);
    return s == null ? aDefault : CUtilBoolean.fromString(s);
  }

  /**
   * Get a byte value from the list.
   * @param aIndex The index for the requested value (starting with 0).
   * @return The value as a long value (byte value).
   */
  public long getByte(int aIndex) {
    String s = getArgument(aIndex);
    return CUtilByte.fromObject(s, (byte) 0);
  }

  /**
   * Get a byte value from the list.
   * @param aIndex The index for the requested value (starting with 0).
   * @return The value as a long value (byte value).
   */
  public long getByte(int aIndex, byte aDefault) {
    String s = getArgument(aIndex, null);
    // aDefault only covers a missing index. A present value goes to CUtilByte.fromObject with its
    // own fallback of 0.
    return s == null ? aDefault : CUtilByte.fromObject(s, (byte) 0);
  }

  /**
   * Get a double value from the list.
   * @param aIndex The index for the requested value (starting with 0).
   * @return The value as a double value.
   */
  public double getDouble(int aIndex) {
    String s = getArgument(aIndex);
    return CUtilDouble.fromString(s);
  }

  /**
   * Get a double value from the list.
   * @param aIndex The index for the requested value (starting with 0).
   * @return The value as a double value.
   */
  public double getDouble(int aIndex, double aDefault) {
    String s = getArgument(aIndex, null);
    return s == null ? aDefault : CUtilDouble.fromString(s);
  }

  /**
   * Get a float value from the list.
   * @param aIndex The index for the requested value (starting with 0).
   * @return The value as a float value.
   */
  public float getFloat(int aIndex) {
    String s = getArgument(aIndex);
    return CUtilFloat.fromString(s);
  }

  /**
   * Get a float value from the list.
   * @param aIndex The index for the requested value (starting with 0).
   * @return The value as a float value.
   */
  public float getFloat(int aIndex, float aDefault) {
    String s = getArgument(aIndex, null);
    return s == null ? aDefault : CUtilFloat.fromString(s);
  }

  /**
   * Get an integer value from the list.
   * @param aIndex The index for the requested value (starting with 0).
   * @return The value.
   */
  public int getInt(int aIndex) {
    String s = getArgument(aIndex);
    return CUtilInteger.fromString(s);
  }

  /**
   * Get a integer value from the list.
   * @param aIndex The index for the requested value (starting with 0).
   * @return The value.
   */
  public int getInt(int aIndex, int aDefault) {
    String s = getArgument(aIndex, null);
    return s == null ? aDefault : CUtilInteger.fromString(s);
  }

  /**
   * Get a long value from the list.
   * @param aIndex The index for the requested value (starting with 0).
   * @return The value.
   */
  public long getLong(int aIndex) {
    String s = getArgument(aIndex);
    return CUtilLong.fromString(s);
  }

  /**
   * Get a long value from the list.
   * @param aIndex The index for the requested value (starting with 0).
   * @return The value.
   */
  public long getLong(int aIndex, long aDefault) {
    String s = getArgument(aIndex, null);
    return s == null ? aDefault : CUtilLong.fromString(s);
  }

  /**
   * Get a short value from the list.
   * @param aIndex The index for the requested value (starting with 0).
   * @return The value as a short value.
   */
  public short getShort(int aIndex) {
    String s = getArgument(aIndex);
    return CUtilShort.fromString(s);
  }

  /**
   * Get a short value from the list.
   * @param aIndex The index for the requested value (starting with 0).
   * @return The value.
   */
  public short getShort(int aIndex, short aDefault) {
    String s = getArgument(aIndex, null);
    return s == null ? aDefault : CUtilShort.fromString(s);
  }

  /**
   * @return Getter for the source of the current list.
   */
  public String getSource() {
    return mSource;
  }

  /**
   * Get any value from the list as string.
   * @param aIndex The index for the requested value (starting with 0).
   * @return The value.
   */
  public String getString(int aIndex) {
    return getArgument(aIndex);
  }

  /**
   * Get any value from the list as string.
   * @param aIndex The index for the requested value (starting with 0).
   * @param aDefault The default value if the argument not exists at index aIndex.
   * @return The value.
   */
  public String getString(int aIndex, String aDefault) {
    return getArgument(aIndex, aDefault);
  }

  /**
   * Get a string-property from the argument at index aIndex.
   * @param aIndex The index for the requested value (starting with 0).
   * @param aDelimiter The delimiter that separates the key from the value.
   *                   The argument is split at aDelimiter; the first part is the key,
   *                   the second part the value. On missing value the value is an
   *                   empty string. Leading and trailing blanks are removed from both
   *                   the key and the value.
   * @return A CStringProperty instance or null if the argument does not exist.
   */
  public CStringProperty getStringProperty(int aIndex, String aDelimiter) {
    String s = getArgument(aIndex, null);
    if (s == null) {
      return null;
    }

    // Uses the current case action and trims both parts. With delimiter "=", " Key = v " gives key
    // "Key" and value "v". "a=b=c" gives value "b", because later parts are ignored. "a=" gives
    // value "", because String.split drops trailing empty parts.
    String[] result = split(s, aDelimiter);

    // An argument made only of delimiters, e.g. "=", splits into no parts and is treated as
    // missing.
    if (result.length == 0) {
      return null;
    }
    String key = result[0];
    String value = result.length > 1 ? result[1] : "";

    return new CStringProperty(key, value);
  }

  /**
   * Parse strings as key/value pairs and return the properties.
   * @param aStartIndex The index at which the parsing should start.
   * @param aDelimiter The delimiter that separates the key from the value.
   * @return The parsed properties.
   */
  public CStringProperties parseProperties(int aStartIndex, String aDelimiter) {
    CStringProperties result = new CStringProperties();
    // aStartIndex must not be negative. A start at or past the end gives empty properties.
    // Arguments without the delimiter become keys with an empty value.
    for (int i = aStartIndex; i < size(); i++) {
      CStringProperty sp = getStringProperty(i, aDelimiter);
      if (sp != null) {
        result.put(sp);
      }
    }
    return result;
  }

  /**
   * Sets the delimiter for a new source.
   * @param aDelimiter The delimiter.
   * @return The current instance.
   */
  public CArgumentList setDelimiter(String aDelimiter) {
    // Affects only later split calls; arguments already parsed are kept.
    mDelimiter = aDelimiter;
    return this;
  }

  /**
   * Get the size of the list.
   * @return The size.
   */
  public int size() {
    return mArguments.size();
  }

  /**
   * Parse the given source with the current delimiter (default ',').
   * @param aSource The source to parse.
   * @return The current instance.
   */
  public CArgumentList split(@Nullable Object aSource) {

    // A null source clears mSource but keeps the existing arguments and adds none.
    if (aSource == null) {
      mSource = null;
    } else {
      // Any object is converted with String.valueOf, so the Integer 42 becomes the single argument
      // "42".
      mSource = String.valueOf(aSource);

      // A blank source still adds one argument: "  " trims to "", which splits to [""].
      String[] ss = split(mSource, mDelimiter);

      mArguments.addAll(Arrays.asList(ss));
    }

    return this;
  }

  private String[] split(String[] aSource) {
    return aSource;
  }

  private String[] split(Collection<String> aSource) {
    return aSource.toArray(new String[0]);
  }

  /**
   * Order: trim, change case, split, then trim each part. With TO_LOWER, " A , b ,," gives ["a",
   * "b"], because trailing empty parts are dropped. Inner empties stay: "a,,b" gives ["a", "",
   * "b"]. Case conversion uses the default locale.
   */
  private String[] split(String aSource, String aDelimiter) {
    if (mCaseAction == TO_LOWER) {
      return Arrays.stream(aSource.trim().toLowerCase().split(aDelimiter)).map(String::trim)
        .toArray(String[]::new);
    }

    if (mCaseAction == TO_UPPER) {
      return Arrays.stream(aSource.trim().toUpperCase().split(aDelimiter)).map(String::trim)
        .toArray(String[]::new);
    }

    return Arrays.stream(aSource.trim().split(aDelimiter)).map(String::trim)
      .toArray(String[]::new);
  }

  /**
   * Sets the flag to transform the arguments to lower case before splitting.
   * The flag will not be reset automatically.
   * @return The current instance.
   */
  public CArgumentList toLower() {
    mCaseAction = TO_LOWER;
    return this;
  }

  /**
   * Sets the flag to no modification.
   * The flag will not be reset automatically.
   * @return The current instance.
   */
  public CArgumentList toOriginalCase() {
    mCaseAction = ORIGINAL;
    return this;
  }

  /**
   * @return The source of the current list.
   */
  @Override
  public String toString() {
    // Null until a non-null source has been split, and again after split(null).
    return mSource;
  }

  /**
   * Sets the flag to transform the arguments to upper case before splitting.
   * The flag will not be reset automatically.
   * @return The current instance.
   */
  public CArgumentList toUpper() {
    mCaseAction = TO_UPPER;
    return this;
  }

}
