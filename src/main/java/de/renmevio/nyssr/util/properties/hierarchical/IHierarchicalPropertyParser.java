/*
 * Fills a given property from its text, chosen per key by the registry.
 */
package de.renmevio.nyssr.util.properties.hierarchical;

import org.jetbrains.annotations.NotNull;

public interface IHierarchicalPropertyParser {
  void parse(@NotNull final CHierarchicalProperty aProperty, @NotNull final String aString);
}
