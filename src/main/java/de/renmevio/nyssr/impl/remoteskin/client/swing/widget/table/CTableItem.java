/*
 * Immutable record that pairs a row id and a column id with the content string of one cell.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.table;

import org.jetbrains.annotations.NotNull;

/**
 * All three values are fixed at construction, and the getters return them unchanged; there are no
 * setters.
 */
public class CTableItem {

  private final String mColumnId;
  private final String mRowId;
  private final String mContent;

  public CTableItem(@NotNull String aRowId, @NotNull String aColumnId, @NotNull String aContent) {
    super();
    mRowId = aRowId;
    mColumnId = aColumnId;
    mContent = aContent;
  }

  @NotNull
  public String getColumnId() {
    return mColumnId;
  }

  @NotNull
  public String getRowId() {
    return mRowId;
  }

  @NotNull
  public String getContent() {
    return mContent;
  }

}
