package de.renmevio.nyssr.widget.parser;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * List of the widget entries of a widget set
 */
public interface IWidgetEntryList {

  /**
   * Adds a single entry; the overload below adds every entry of another list.
   */
  void add(@NotNull IWidgetEntry aEntry);

  /**
   * Add all entries from the given list
   *
   * @param aList source list.
   */
  void add(@NotNull IWidgetEntryList aList);

  /**
   * Find an entry by its instance name (aka {@link IWidgetEntry#getId()}).
   *
   * @param aInstanceName the widget instance name.
   * @return the entry instance or null when not found.
   */
  IWidgetEntry find(String aInstanceName);

  /**
   * @return collection of all widget entries contained in the Widget Set.
   */
  Collection<IWidgetEntry> getEntries();

  /**
   * @return number of widget entries contained in the Widget Set.
   */
  int size();

}
