/*
 * Maps keys to parsers and hands a property and its text to the parser registered under that key.
 * With no parser for the key, both parse methods do nothing, and the second returns null.
 */
package de.renmevio.nyssr.util.properties.hierarchical;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Repository of property parsers.
 */
public class CHierarchicalPropertyParserRegistry {
  private final Map<String, IHierarchicalPropertyParser> mParsers = new HashMap<>();

  public CHierarchicalPropertyParserRegistry() {
    super();
  }

  public IHierarchicalPropertyParser deregisterParser(@NotNull final String aKey) {
    return mParsers.remove(aKey);
  }

  public void parse(@NotNull final CHierarchicalProperty aProperty, @NotNull final String aString) {
    final IHierarchicalPropertyParser parser = mParsers.get(aProperty.getKey());
    if (parser != null) {
      parser.parse(aProperty, aString);
    }
  }

  /**
   * A new empty property named aKey is built only when a parser exists, so null means no parser is
   * registered for aKey.
   */
  public CHierarchicalProperty parse(@NotNull final String aKey, @NotNull final String aString) {
    CHierarchicalProperty result = null;

    final IHierarchicalPropertyParser parser = mParsers.get(aKey);
    if (parser != null) {
      result = new CHierarchicalProperty(aKey);
      parser.parse(result, aString);
    }

    return result;
  }

  /**
   * Returns the replaced parser, or null if the key was new.
   */
  public IHierarchicalPropertyParser registerParser(@NotNull final String aKey, @NotNull final IHierarchicalPropertyParser aParser) {
    return mParsers.put(aKey, aParser);
  }
}
