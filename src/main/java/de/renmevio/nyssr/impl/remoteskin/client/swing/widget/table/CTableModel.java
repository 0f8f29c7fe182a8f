/*
 * Adapts the server-driven row and column models to Swing's table model API. Rows own their cells,
 * so reads, edits and resets reach cells through the row model by index, while server content
 * events rebuild the rows by string id. An edit made in the client is stored in its cell, sent out
 * through the table, and then announced to listeners. A full content load replaces every row and
 * fires a structure change.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.table;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableCell;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableContent;

import java.awt.Point;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CTableModel extends AbstractTableModel {

  private static final ILogger            LOG           = CLoggerFactory.getLogger(CTableModel.class);
  private static final long              serialVersionUID = 1776288503645145820L;
  private final CColumn                  mDefaultColumn;
  private final CTable                   mTable;
  private final CColumnModel             mColumnModel;
  private final CRowModel                mRowModel;
  private final Map<Point, CCell>        mCells               = new HashMap<>();

  CTableModel(@NotNull CTable aTable) {
    super();
    mTable = aTable;
    mColumnModel = new CColumnModel(this);
    mRowModel = new CRowModel(this);
    // Fallback column, consulted only when an index has no real column, to decide whether a cell
    // is editable.
    mDefaultColumn = new CColumn(mColumnModel, "default", 0);
  }

  CRowModel getRowModel() {
    return mRowModel;
  }

  CColumnModel getColumnModel() {
    return mColumnModel;
  }

  @Override
  public void setValueAt(Object aValue, int aRowIndex, int aColumnIndex) {
    // An edit on a row index that does not exist finds no cell, so nothing is stored or sent, yet
    // listeners are still told that the cell changed.
    CCell cell = getOrAddCell(aColumnIndex, aRowIndex);
    if (cell != null) {
      cell.setValue(aValue);
      getTable().sendTableEvent(cell);
    }
    // AbstractTableModel's own setValueAt does nothing, so the update event below is what makes
    // the view repaint the cell.
    super.setValueAt(aValue, aRowIndex, aColumnIndex);
    fireTableCellUpdated(aRowIndex, aColumnIndex);   // update client view
  }

  CTable getTable() {
    return mTable;
  }

  @Override
  public boolean isCellEditable(int aRowIndex, int aColumnIndex) {
    CColumn column = mColumnModel.getColumnByIndex(aColumnIndex);
    if (column != null) {
      return column.isEditable();
    }
    return mDefaultColumn.isEditable();
  }

  @Override
  public Object getValueAt(int aRowIndex, int aColumnIndex) {
    CRow row = getRowModel().getRowByIndex(aRowIndex);
    if (row != null) {
      CCell cell = row.getCellByIndex(aColumnIndex);
      if (cell != null) {
        return cell.getValue();
      }
    }
    // A missing row or cell reads as an empty string, or as null in a boolean column.
    return getColumnClass(aColumnIndex) == Boolean.class ? null : "";
  }

  @Override
  public Class<?> getColumnClass(int aColumnIndex) {
    CColumn column = mColumnModel.getColumnByIndex(aColumnIndex);
    if (column != null) {
      // Maps the column type to the class JTable uses to choose renderers and editors: an integer
      // column reports Long, and any type not listed reports String.
      switch (column.getType()) {
        case bool:
          return Boolean.class;
        case decimal:
          return Double.class;
        case integer:
          return Long.class;
        default:
          return String.class;
      }
    } else {
      // Indices with no column fall back to AbstractTableModel, which reports Object.
      return super.getColumnClass(aColumnIndex);
    }
  }

  @Override
  public int getRowCount() {
    return mRowModel.size();
  }

  @Override
  public int getColumnCount() {
    return mColumnModel.size();
  }

  void clearRows() {
    mRowModel.clear();
    mCells.clear();
  }

  @Nullable CCell getCellOrNull(int aColumnIndex, int aRowIndex) {
    CRow row = mRowModel.getRowByIndex(aRowIndex);
    if (row != null) {
      return row.getCellByIndex(aColumnIndex);
    }
    return null;
  }

  @Nullable
  CCell getOrAddCell(@NotNull String aColumnId, @NotNull String aRowId) {
    // Looks up the row by id, creating it if it is absent, then fetches or creates the cell for
    // the column id; server content keyed by ids comes in this way.
    CRow row = mRowModel.getOrAddRow(aRowId);
    return row.getOrAddCell(aColumnId);
  }

  @Nullable
  CCell getOrAddCell(int aColumnIndex, int aRowIndex) {
    // Unlike the id variant, this never creates a row: an index past the last row returns null.
    CRow row = mRowModel.getRowByIndex(aRowIndex);
    if (row != null) {
      return row.getOrAddCellByIndex(aColumnIndex);
    }
    return null;
  }

  void resetCells() {
    // The cells live in the rows, so every row and column index is visited.
    for (int row = 0; row < getRowCount(); row++) {
      for (int column = 0; column < getColumnCount(); column++) {
        CCell cell = getCellOrNull(column, row);
        if (cell != null) {
          cell.reset();
        }
      }
    }
  }

  void applyTableData(@NotNull CEventTableContent aEvent) {
    // Old rows are dropped first, so cells missing from the event disappear instead of keeping
    // stale content.
    clearRows();
    Collection<CEventTableCell> cells = aEvent.getCells();
    for (CEventTableCell dc : cells) {
      CCell cell = getOrAddCell(dc.getColumnId(), dc.getRowId());
      if (cell != null) {
        cell.setContent(dc);
      }
    }
    // A structure change, unlike a plain data change, makes JTable rebuild its columns as well as
    // its rows.
    fireTableStructureChanged();
  }

}
