/*
 * A table row that stores its cells in a map keyed by column id, with a row id and optional header
 * text. Index-based lookups turn a column index into a column id through the owning table's column
 * model. getOrAddCell is the path for creating cells: it creates a missing cell tagged with this
 * row's id.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.table;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CRow {

  private final CRowModel mRowModel;
  /**
   * Holds at most one cell per column id; addCell with an existing column id replaces the earlier
   * cell.
   */
  private final Map<String, CCell> mCells = new HashMap<>();
  private String mId;
  private String mHeaderText;

  public CRow(final @NotNull CRowModel aRowModel, final @NotNull String aId) {
    mRowModel = aRowModel;
    mId = aId;
  }

  public @NotNull String getId() {
    return mId;
  }

  public void setId(final @NotNull String aId) {
    mId = aId;
  }

  String getHeaderText() {
    return mHeaderText;
  }

  public void setHeaderText(final String aHeaderText) {
    mHeaderText = aHeaderText;
  }

  public void addCell(final @NotNull CCell aCell) {
    mCells.put(aCell.getColumnId(), aCell);
  }

  public CCell getCell(final @NotNull String aColumnId) {
    return mCells.get(aColumnId);
  }

  /*!!! package*/ @Nullable CCell getCellByIndex(final int aColumnIndex) {
    // When the column model returns no column for the index, this method returns null.
    final CColumn column = mRowModel.getTableModel().getColumnModel().getColumnByIndex(aColumnIndex);
    if (column != null) {
      return mCells.get(column.getId());
    }
    return null;
  }

  /*!!! package*/ @Nullable CCell getOrAddCellByIndex(final int aColumnIndex) {
    final CColumn column = mRowModel.getTableModel().getColumnModel().getColumnByIndex(aColumnIndex);
    if (column != null) {
      return getOrAddCell(column.getId());
    }
    return null;
  }

  public @NotNull CCell getOrAddCell(final @NotNull String aColumnId) {
    final CTableModel tableModel = mRowModel.getTableModel();
    // The column model's getOrAddColumn is called for this id before the cell lookup, even when
    // the cell already exists.
    tableModel.getColumnModel().getOrAddColumn(aColumnId);
    CCell cell = mCells.get(aColumnId);
    if (cell == null) {
      // The new cell takes the row id current at this call.
      cell = new CCell(mRowModel, mId, aColumnId);
      addCell(cell);
    }
    return cell;
  }

}
