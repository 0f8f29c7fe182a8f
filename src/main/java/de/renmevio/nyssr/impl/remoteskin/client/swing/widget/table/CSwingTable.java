/*
 * Builds the Swing side of a remote-skin table widget by binding attribute keys to handlers that
 * configure a CTable, its row and column models and its header. Each handler parses the incoming
 * value, often into an event object via a create factory, and returns true when it accepted the
 * value and false when it did not. The handlers reach the table through getComponent(). Row
 * selection changes, mouse events and popup events flow back the other way. They are translated
 * from view indices to model row and column ids and sent as notifications. Once a row sorter is
 * installed, view and model row order can differ, so every index crossing that boundary is
 * converted.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.table;

import de.renmevio.nyssr.impl.remoteskin.client.swing.widget.CSwingJComponent;
import de.renmevio.nyssr.json.CJsonArray;
import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CAttributeHandlerList;
import de.renmevio.nyssr.remoteskin.model.CWidgetSet;
import de.renmevio.nyssr.remoteskin.model.EWidgetTypes;
import de.renmevio.nyssr.remoteskin.model.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.model.enums.ETableAutoResize;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.CEventDimension;
import de.renmevio.nyssr.remoteskin.model.events.CEventFont;
import de.renmevio.nyssr.remoteskin.model.events.CEventIcon;
import de.renmevio.nyssr.remoteskin.model.events.CEventMouseNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventPopupNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventSetRowHeight;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableCell;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableColumn;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableColumns;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableContent;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableHeader;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableHeaders;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableSelectionMode;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableSelectionNotification;
import de.renmevio.nyssr.remoteskin.model.events.border.CJsonBorderUtil;
import de.renmevio.nyssr.remoteskin.model.events.border.IBorder;
import de.renmevio.nyssr.util.CUtilEnum;
import de.renmevio.nyssr.util.CUtilString;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CSwingTable extends CSwingJComponent {

  private static final ILogger LOG = CLoggerFactory.getLogger(CSwingTable.class);

  /**
   * The CTable is created last in the constructor, after all handlers are registered. Every
   * handler reads it through getComponent().
   */
  private final CTable mComponent;

  public CSwingTable(@NotNull CWidgetSet aWidgetSet, @NotNull String aId, @NotNull CJsonObject aProperties) {
    super(aWidgetSet, aId);

    // Several keys share one handler: "background" and "tableCellDefaultBackground", "foreground"
    // and "tableCellDefaultForeground", and "font" and "tableCellDefaultFont". A change to one of
    // these handlers affects both keys.
    CAttributeHandlerList ahl = getAttributeHandlerList();

    ahl.addHandler("background", this::applyTableCellDefaultBackground);
    ahl.addHandler("cells", this::applyCells);
    ahl.addHandler("clear", this::applyClear);
    ahl.addHandler("columns", this::applyColumns);
    ahl.addHandler("alterTableColumn", this::applyAlterColumn);
    ahl.addHandler("addTableColumn", this::applyAddColumn);
    ahl.addHandler("finish", this::applyFinish);
    ahl.addHandler("font", this::applyTableCellDefaultFont);
    ahl.addHandler("foreground", this::applyTableCellDefaultForeground);
    ahl.addHandler("hasTableHeader", this::applyHasHeader);
    ahl.addHandler("pack", this::applyPack);
    ahl.addHandler("resetCells", this::applyResetCells);
    ahl.addHandler("rowHeight", this::applyRowHeight);
    ahl.addHandler("selectionBackground", this::applySelectionBackground);
    ahl.addHandler("selectionForeground", this::applySelectionForeground);
    ahl.addHandler("sizeColumnWidthToFit", this::applySizeColumnWidthToFit);
    ahl.addHandler("sortable", this::applySortable);
    ahl.addHandler("tableAutoResize", this::applyAutoResize);
    ahl.addHandler("tableCell", this::applyTableCell);
    ahl.addHandler("tableCellDefaultBackground", this::applyTableCellDefaultBackground);
    ahl.addHandler("tableCellDefaultForeground", this::applyTableCellDefaultForeground);
    ahl.addHandler("tableCellDefaultBorder", this::applyTableCellDefaultBorder);
    ahl.addHandler("tableCellDefaultFont", this::applyTableCellDefaultFont);
    ahl.addHandler("tableContent", this::applyTableData);
    ahl.addHandler("tableGridColor", this::applyGridColor);
    ahl.addHandler("tableHeader", this::applyTableHeader);
    ahl.addHandler("tableHeaders", this::applyTableHeaders);
    ahl.addHandler("tableHeaderIcon", this::applyHeaderIcon);
    ahl.addHandler("tableInterCellSpacing", this::applyInterCellSpacing);
    ahl.addHandler("tableShowHorizontalLines", this::applyShowHorizontalLines);
    ahl.addHandler("tableShowVerticalLines", this::applyShowVerticalLines);
    ahl.addHandler("tableSelectionMode", this::applyTableSelectionMode);
    ahl.addHandler("wantChange", this::applyWantChange);

    mComponent = new CTable(this);
  }

  /**
   * Only a Boolean is accepted. true removes all rows from the model. false is still reported as
   * handled but changes nothing. Any other type returns false. The finish, pack, resetCells and
   * sortable handlers follow the same pattern.
   */
  private boolean applyClear(
      @NotNull String aKey,
      @Nullable Object aValue
  ) {
    if (aValue instanceof Boolean) {
      boolean clear = (boolean) aValue;
      if (clear) {
        getComponent().getMyModel().clearRows();
      }
      return true;
    }
    return false;
  }

  private boolean applyFinish(
      @NotNull String aKey,
      @Nullable Object aValue
  ) {
    if (aValue instanceof Boolean) {
      boolean enabled = (boolean) aValue;
      if (enabled) {
        getComponent().finish();
      }
      return true;
    }
    return false;
  }

  /**
   * An empty row id applies the height to every row through JTable.setRowHeight(int). Otherwise
   * the id is resolved to a model index and converted to a view index, because the per-row setter
   * works on view rows and a sorter may have reordered them. An id with no match (negative index)
   * is ignored, yet still returns true.
   */
  private boolean applyRowHeight(
      @NotNull String aKey,
      @Nullable Object aValue
  ) {
    CEventSetRowHeight event = CEventSetRowHeight.create(aValue);
    if (event != null) {
      String rowId = event.getRowId();
      int height = event.getHeight();
      if (CUtilString.isEmpty(rowId)) {
        getComponent().setRowHeight(height);
      }
      else {
        int rowIndex = mComponent.getMyModel().getRowModel().getRowIndex(rowId);
        if (rowIndex >= 0) {
          getComponent().setRowHeight(getComponent().convertRowIndexToView(rowIndex), height);
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Only the table's row selection model is observed. onListSelection nevertheless reports both
   * selected rows and selected columns each time it fires.
   */
  @Override
  public void addListeners() {
    super.addListeners();

    getComponent().getSelectionModel().addListSelectionListener(this::onListSelection);
  }

  /**
   * Walks header, column model, column and header value, and returns the empty string as soon as
   * any of them is null. The index is a view-order position in the header's column model.
   */
  @NotNull
  private String getColumnHeader(int aColumnIndex) {
    JTableHeader th = getComponent().getTableHeader();
    if (th != null) {
      TableColumnModel cm = th.getColumnModel();
      if (cm != null) {
        TableColumn column = cm.getColumn(aColumnIndex);
        if (column != null) {
          Object value = column.getHeaderValue();
          if (value != null) {
            return value.toString();
          }
        }
      }
    }
    return "";
  }

  /**
   * Applies the spacing between cells as a Dimension taken from the event. A value that does not
   * parse returns false and leaves the spacing unchanged.
   */
  private boolean applyInterCellSpacing(
      @NotNull String aKey,
      @Nullable Object aValue
  ) {
    CEventDimension event = CEventDimension.create(aValue);
    if (event != null) {
      getComponent().setIntercellSpacing(event.getDimension());
      return true;
    }
    return false;
  }

  private boolean applyGridColor(
      @NotNull String aKey,
      @Nullable Object aValue
  ) {
    CEventColor event = CEventColor.create(aValue);
    if (event != null) {
      getComponent().setGridColor(event.createColor());
      return true;
    }
    return false;
  }

  private boolean applyShowVerticalLines(
      @NotNull String aKey,
      @Nullable Object aValue
  ) {
    if (aValue instanceof Boolean) {
      boolean show = (boolean) aValue;
      getComponent().setShowVerticalLines(show);
      return true;
    }
    return false;
  }

  private boolean applyShowHorizontalLines(
      @NotNull String aKey,
      @Nullable Object aValue
  ) {
    if (aValue instanceof Boolean) {
      boolean show = (boolean) aValue;
      getComponent().setShowHorizontalLines(show);
      return true;
    }
    return false;
  }

  /**
   * On true, row heights are recalculated first. The table is then invalidated so the next layout
   * pass picks up the new sizes.
   */
  private boolean applyPack(
      @NotNull String aKey,
      @Nullable Object aValue
  ) {
    if (aValue instanceof Boolean) {
      boolean pack = (boolean) aValue;
      if (pack) {
        LOG.debug("Pack Table {}", getId());
        getComponent().calcRowHeight();
        getComponent().invalidate();
      }
      return true;
    }
    return false;
  }

  private boolean applyResetCells(
      @NotNull String aKey,
      @Nullable Object aValue
  ) {
    if (aValue instanceof Boolean) {
      boolean reset = (boolean) aValue;
      if (reset) {
        getComponent().resetCells();
      }
      return true;
    }
    return false;
  }

  /**
   * A string outside the enum is expected to resolve to the allColumns fallback passed to
   * CUtilEnum. allColumns shares the default branch, so both end in AUTO_RESIZE_ALL_COLUMNS. For
   * example, "lastColumn" gives AUTO_RESIZE_LAST_COLUMN. A non-String value returns false.
   */
  private boolean applyAutoResize(
      @NotNull String aKey,
      @Nullable Object aValue
  ) {
    if (aValue instanceof String) {
      String s = (String) aValue;
      ETableAutoResize autoResize = CUtilEnum.fromString(ETableAutoResize.class, s, ETableAutoResize.allColumns);
      switch (autoResize) {
        case off:
          getComponent().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
          break;
        case lastColumn:
          getComponent().setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
          break;
        case nextColumn:
          getComponent().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
          break;
        case subsequentColumns:
          getComponent().setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
          break;
        case allColumns:
        default:
          getComponent().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
          break;
      }
      return true;
    }
    return false;
  }

  /**
   * Each array child goes through applyTableCell with the same key, and a child that fails to
   * parse is skipped silently. The structure change is fired once, after the loop, rather than
   * once per cell. The method returns true for any array, even when every child was skipped.
   */
  private boolean applyCells(
      @NotNull String aKey,
      @Nullable Object aValue
  ) {
    if (aValue instanceof CJsonArray) {
      CJsonArray arr = (CJsonArray) aValue;
      for (Object o : arr.getChildren()) {
        applyTableCell(aKey, o);
      }
      getComponent().getMyModel().fireTableStructureChanged();
      return true;
    }
    return false;
  }

  /**
   * Parses one cell event and hands it to the table. This single-cell path is also used by
   * applyCells, but here no structure change is fired.
   */
  private boolean applyTableCell(
      @NotNull String aKey,
      @Nullable Object aValue
  ) {
    CEventTableCell event = CEventTableCell.create(aValue);
    if (event != null) {
      getComponent().applyTableCell(event);
      return true;
    }
    return false;
  }

  /**
   * Returns true whenever the event parses, even if it carries no icon or names an unknown column.
   * In those cases nothing changes. The icon is created relative to this class.
   */
  private boolean applyHeaderIcon(
      @NotNull String aKey,
      @Nullable Object aValue
  ) {
    CEventTableColumn event = CEventTableColumn.create(aValue);
    if (event != null) {
      String id = event.getId();
      CEventIcon icon = event.getIcon();
      if (icon != null) {
        CTableModel model = getComponent().getMyModel();
        CColumnModel columnModel = model.getColumnModel();
        CColumn column = columnModel.getColumn(id);
        if (column != null) {
          CTableHeaderEntry header = column.getHeader();
          header.setIcon(icon.createIcon(getClass()));
        }
      }
      return true;
    }
    return false;
  }

  /**
   * A found column returns true whether or not widthToFit is set. Boolean.TRUE.equals treats a
   * null flag as false. An unknown column id is logged and returns false.
   */
  private boolean applySizeColumnWidthToFit(
      @NotNull String aKey,
      @Nullable Object aValue) {
    CEventTableColumn event = CEventTableColumn.create(aValue);
    if (event != null) {
      String id = event.getId();
      CColumn column = getComponent().getMyModel().getColumnModel().getColumn(id);
      if (column != null) {
        if (Boolean.TRUE.equals(event.isWidthToFit())) {
          column.sizeWidthToFit();
        }
        return true;
      }
      showErrorColumnNotFound("ColumnResizable", id);
    }
    return false;
  }

  /**
   * true installs a fresh TableRowSorter over the model, which from then on can make view and
   * model row indices differ. false leaves any sorter installed earlier in place.
   */
  private boolean applySortable(
      @NotNull String aKey,
      @Nullable Object aValue
  ) {
    if (aValue instanceof Boolean) {
      boolean sortable = (boolean) aValue;
      if (sortable) {
        getComponent().setRowSorter(new TableRowSorter<>(getComponent().getMyModel()));
      }
      return true;
    }
    return false;
  }

  /**
   * Passes the flag straight to CTable.enableHeader. Both true and false are applied.
   */
  private boolean applyHasHeader(
      @NotNull String aKey, @Nullable Object aValue
  ) {
    if (aValue instanceof Boolean) {
      boolean hasHeader = (boolean) aValue;
      getComponent().enableHeader(hasHeader);
      return true;
    }
    return false;
  }

  /**
   * Unlike the other handlers, the result comes from the column model's alterColumn rather than
   * always being true once the event parses.
   */
  private boolean applyAlterColumn(
      @NotNull String aKey,
      @Nullable Object aValue
  ) {
    CEventTableColumn event = CEventTableColumn.create(aValue);
    if (event != null) {
      return getComponent().getMyModel().getColumnModel().alterColumn(event);
    }
    return false;
  }

  /**
   * Appends the column described by the event to the column model. The method reports success as
   * soon as the event parses.
   */
  private boolean applyAddColumn(
      @NotNull String aKey,
      @Nullable Object aValue
  ) {
    CEventTableColumn event = CEventTableColumn.create(aValue);
    if (event != null) {
      getComponent().getMyModel().getColumnModel().addColumn(event);
      return true;
    }
    return false;
  }

  /**
   * Hands the complete column list from the event to the column model in one call.
   */
  private boolean applyColumns(
      @NotNull String aKey,
      @Nullable Object aValue
  ) {
    CEventTableColumns event = CEventTableColumns.create(aValue);
    if (event != null) {
      getComponent().getMyModel().getColumnModel().setColumns(event.getColumns());
      return true;
    }
    return false;
  }

  /**
   * Applies the colour used for selected cells' background through JTable.setSelectionBackground.
   */
  private boolean applySelectionBackground(
      @NotNull String aKey, @Nullable Object aValue) {
    CEventColor event = CEventColor.create(aValue);
    if (event != null) {
      getComponent().setSelectionBackground(event.createColor());
      return true;
    }
    return false;
  }

  private boolean applySelectionForeground(
      @NotNull String aKey, @Nullable Object aValue) {
    CEventColor event = CEventColor.create(aValue);
    if (event != null) {
      getComponent().setSelectionForeground(event.createColor());
      return true;
    }
    return false;
  }

  /**
   * Default colours, border and font are stored on the CTable. The four default setters differ
   * only in the parser used: CEventColor, CJsonBorderUtil or CEventFont.
   */
  private boolean applyTableCellDefaultBackground(@NotNull String aKey, @Nullable Object aValue) {
    CEventColor event = CEventColor.create(aValue);
    if (event != null) {
      getComponent().setCellDefaultBackground(event.createColor());
      return true;
    }
    return false;
  }

  private boolean applyTableCellDefaultForeground(@NotNull String aKey, @Nullable Object aValue) {
    CEventColor event = CEventColor.create(aValue);
    if (event != null) {
      getComponent().setCellDefaultForeground(event.createColor());
      return true;
    }
    return false;
  }

  private boolean applyTableCellDefaultBorder(@NotNull String aKey, @Nullable Object aValue) {
    IBorder border = CJsonBorderUtil.create(aValue);
    if (border != null) {
      getComponent().setCellDefaultBorder(border.createBorder());
      return true;
    }
    return false;
  }

  private boolean applyTableCellDefaultFont(@NotNull String aKey, @Nullable Object aValue) {
    CEventFont event = CEventFont.create(aValue);
    if (event != null) {
      getComponent().setCellDefaultFont(event.createFont());
      return true;
    }
    return false;
  }

  /**
   * Looks up the column by id and lets its header entry apply the event. An unknown column, or a
   * value that does not parse, returns false.
   */
  private boolean applyTableHeader(
      @NotNull String aKey,
      @Nullable Object aValue
  ) {
    CEventTableHeader event = CEventTableHeader.create(aValue);
    if (event != null) {
      String columnId = event.getColumnId();
      CColumn column = getComponent().getMyModel().getColumnModel().getColumn(columnId);
      if (column != null) {
        CTableHeaderEntry header = column.getHeader();
        header.apply(event);
        return true;
      }
    }
    return false;
  }

  /**
   * Unlike applyTableHeader, each header is routed through the table header component. The method
   * returns true for any value that parses, whatever the header ids resolve to.
   */
  private boolean applyTableHeaders(
      @NotNull String aKey,
      @Nullable Object aValue
  ) {
    CEventTableHeaders event = CEventTableHeaders.create(aValue);
    if (event != null) {
      for (CEventTableHeader header : event.getHeader()) {
        getComponent().getMyTableHeader().setHeader(header);
      }
      return true;
    }
    return false;
  }

  /**
   * Stores the flag on CTable. Both true and false are applied.
   */
  private boolean applyWantChange(
      @NotNull String aKey,
      @Nullable Object aValue
  ) {
    if (aValue instanceof Boolean) {
      boolean wantChange = (boolean) aValue;
      getComponent().setWantChange(wantChange);
      return true;
    }
    return false;
  }

  /**
   * Cell selection is set first, then column selection on the column model's selection model, then
   * row selection on the table's own model. The disabled case only clears the allowed flag, so the
   * previous interval mode stays on the selection model. For example, single rows with disabled
   * columns gives row selection allowed, SINGLE_SELECTION on the row model, and column selection
   * off.
   */
  private boolean applyTableSelectionMode(
      @NotNull String aKey,
      @Nullable Object aValue) {
    CEventTableSelectionMode event = CEventTableSelectionMode.create(aValue);
    if (event != null) {
      getComponent().setCellSelectionEnabled(event.isCellSelectionEnabled());

      ListSelectionModel smc = getComponent().getColumnModel().getSelectionModel();
      switch (event.getColumnSelectionMode()) {
        case disabled:
          getComponent().setColumnSelectionAllowed(false);
          break;
        case single:
          getComponent().setColumnSelectionAllowed(true);
          smc.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
          break;
        case singleinterval:
          getComponent().setColumnSelectionAllowed(true);
          smc.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
          break;
        case multipleintervals:
          getComponent().setColumnSelectionAllowed(true);
          smc.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
          break;
      }

      ListSelectionModel smr = getComponent().getSelectionModel();
      switch (event.getRowSelectionMode()) {
        case disabled:
          getComponent().setRowSelectionAllowed(false);
          break;
        case single:
          getComponent().setRowSelectionAllowed(true);
          smr.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
          break;
        case singleinterval:
          getComponent().setRowSelectionAllowed(true);
          smr.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
          break;
        case multipleintervals:
          getComponent().setRowSelectionAllowed(true);
          smr.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
          break;
      }

      return true;
    }
    return false;
  }

  /**
   * The model replaces or merges its content from the event. The table is then invalidated so its
   * size is recomputed from the new rows.
   */
  private boolean applyTableData(@NotNull String aKey, @Nullable Object aValue) {
    CEventTableContent event = CEventTableContent.create(aValue);
    if (event != null) {
      getComponent().getMyModel().applyTableData(event);
      getComponent().invalidate();
      return true;
    }
    return false;
  }

  /**
   * Returns the CTable created in the constructor. Every handler reaches the table through this
   * method.
   */
  @Override
  @NotNull
  public CTable getComponent() {
    return mComponent;
  }

  /**
   * rowAtPoint gives -1 outside any row, and that value is passed on unconverted. Only a real view
   * row is mapped to its model index. convertColumnIndexToModel returns a negative column index
   * unchanged. Whenever no row or cell is found, an item of three empty strings is returned, so
   * callers never receive null.
   */
  @NotNull
  private CTableItem getItem(@NotNull Point aPoint) {
    CTable table = getComponent();
    int rowIndex = table.rowAtPoint(aPoint);
    if (rowIndex >= 0) {
      rowIndex = table.convertRowIndexToModel(rowIndex);
    }
    CRow row = table.getMyModel().getRowModel().getRowByIndex(rowIndex);
    if (row != null) {
      int columnIndex = table.columnAtPoint(aPoint);
      columnIndex = table.convertColumnIndexToModel(columnIndex);
      CCell cell = row.getCellByIndex(columnIndex);
      if (cell != null) {
        return new CTableItem(cell.getRowId(), cell.getColumnId(), cell.getValueString());
      }
    }
    return new CTableItem("", "", "");
  }

  /**
   * Reports the Table constant's name as this widget's type.
   */
  @NotNull
  @Override
  public String getWidgetType() {
    return EWidgetTypes.Table.name();
  }

  /**
   * After the base class update, the clicked point is appended to the shared popup event list held
   * by the client context.
   */
  @Override
  public void updatePopupItem(@NotNull MouseEvent aEvent) {
    super.updatePopupItem(aEvent);

    Point point = aEvent.getPoint();
    CWidgetSet widgetSet = getWidgetSet();
    IRemoteSkinClientContext clientContext = widgetSet.getContext();
    List<Object> popupEvents = clientContext.getPopupEvents();
    popupEvents.add(point);
  }

  /**
   * Events fired while the selection is still adjusting, such as during a drag, are skipped, so
   * one notification goes out per finished change. Each selected view row and column is converted
   * to its model index before the id lookup. For example, with a sorter, view row 0 may be model
   * row 3, and row 3's id is reported. Indices with no row or column are left out. The
   * notification is queued first and then sent.
   */
  private void onListSelection(@NotNull ListSelectionEvent aListSelectionEvent) {
    if (!aListSelectionEvent.getValueIsAdjusting()) {
      CEventTableSelectionNotification event = new CEventTableSelectionNotification();
      CTableModel model = getComponent().getMyModel();
      int[] selectedRows = getComponent().getSelectedRows();
      for (int selectedRow : selectedRows) {
        int modelRowIndex = getComponent().convertRowIndexToModel(selectedRow);
        CRow row = model.getRowModel().getRowByIndex(modelRowIndex);
        if (row != null) {
          event.addSelectedRow(row.getId());
        }
      }
      int[] selectedColumns = getComponent().getSelectedColumns();
      for (int selectedColumn : selectedColumns) {
        int modelColumnIndex = getComponent().convertColumnIndexToModel(selectedColumn);
        CColumn column = model.getColumnModel().getColumnByIndex(modelColumnIndex);
        if (column != null) {
          event.addSelectedColumn(column.getId());
        }
      }
      addNotification("onTableSelection", event.toJson());
      sendNotification();
    }
  }

  /**
   * Fills in the row id, column id and cell text under the mouse position, using getItem's
   * model-index lookup. Empty strings are set when the pointer is not over a cell.
   */
  @Override
  public void enrichMouseEvent(@NotNull CEventMouseNotification aEvent) {
    super.enrichMouseEvent(aEvent);

    CTableItem item = getItem(aEvent.getPosition());
    aEvent.setRowId(item.getRowId());
    aEvent.setColumnId(item.getColumnId());
    aEvent.setValue(item.getContent());
  }

  /**
   * The popup position may be null. In that case the row, column and value fields are left exactly
   * as the base class set them.
   */
  @Override
  public void enrichPopupEvent(@NotNull CEventPopupNotification aEvent) {
    super.enrichPopupEvent(aEvent);

    Point position = aEvent.getPosition();
    if (position != null) {
      CTableItem item = getItem(position);
      aEvent.setRowId(item.getRowId());
      aEvent.setColumnId(item.getColumnId());
      aEvent.setValue(item.getContent());
    }
  }

  /**
   * Logs which operation failed and the id of the column that could not be found.
   */
  private void showErrorColumnNotFound(@NotNull String aText, Object aColumn) {
    LOG.error("{}: Couldn't find column {}", aText, aColumn);
  }

  /**
   * After the base class handles the arrived file, the same path, token and image are passed to
   * the table.
   */
  @Override
  public void fileArrived(@NotNull String aRelativePath, @Nullable Object aToken, @NotNull ImageIcon aImage) {
    super.fileArrived(aRelativePath, aToken, aImage);

    getComponent().fileArrived(aRelativePath, aToken, aImage);
  }
}
