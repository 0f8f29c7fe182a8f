package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.table;

import de.renmevio.nyssr.remoteskin.model.enums.EColumnType;
import de.renmevio.nyssr.remoteskin.model.events.CEventFont;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableColumn;
import de.renmevio.nyssr.remoteskin.model.events.border.IBorder;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.border.Border;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps three views of the columns in step: the id map, the ordered id index, and the Swing column
 * model installed on the table.
 */
class CColumnModel {
    private static final long serialVersionUID = 346187071772512479L;
    /** the table model */
    private final CTableModel mTableModel;
    
    /** <table id, column> */
    private final Map<String, CColumn> mColumns = new HashMap<>();
    
    /** table column index */
    private final CVisibleIds mColumnIndex = new CVisibleIds();
    
    /** swing column model */
    private final DefaultTableColumnModel mSwingModel;

    /**
     * Constructor.
     * @param aTableModel
     */
    public CColumnModel(@NotNull CTableModel aTableModel) {
        mSwingModel = new DefaultTableColumnModel();
        mTableModel = aTableModel;
        // getTable reads mTableModel, so this call must come after the assignment above.
        getTable().setColumnModel(mSwingModel);
    }

    /**
     * Get the swing column model.
     * @return swing model instance
     */
    DefaultTableColumnModel getSwingColumnModel() {
        return mSwingModel;
    }
    
    /**
     * Remove all columns.
     */
    private void removeAllColumns() {
        // Always removes index 0 until the model is empty, because removing by ascending index
        // would skip columns as the rest shift down.
        while (mSwingModel.getColumnCount() != 0) {
            TableColumn column = mSwingModel.getColumn(0);
            mSwingModel.removeColumn(column);
        }
        // The id map and index are cleared together so that index positions and map entries always
        // describe the same set of columns.
        mColumns.clear();
        mColumnIndex.clear();
    }
    
    /**
     * Add a single column. 
     * @param aEvent column event
     */
    void addColumn(
            @NotNull CEventTableColumn aEvent) {

        String id = aEvent.getId();
        // A repeated id reuses the existing column and only applies this event's values to it, so
        // the column keeps its original position.
        CColumn column = getOrAddColumn(id);
        alterColumn(column, aEvent);
    }

    /**
     * Alter a column.
     * @param aEvent column event
     */
    boolean alterColumn(
            @NotNull CEventTableColumn aEvent) {

        String id = aEvent.getId();
        // Unlike addColumn, an unknown id is not created here; a false result means nothing was
        // changed.
        CColumn column = getColumn(id);
        if (column != null) {
            alterColumn(column, aEvent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Alter a column.
     * @param aColumn the column to alter
     * @param aEvent column event
     */
    void alterColumn(
            @NotNull CColumn aColumn, 
            @NotNull CEventTableColumn aEvent) {
 
        // Every event field is optional. A null value or a negative width means "leave unchanged",
        // so a partial event only touches the values it carries.
        Boolean isEditable = aEvent.isColumnCellsEditable();
        if (isEditable != null) {
            aColumn.setEditable(isEditable);
        }
        
        Boolean resizable = aEvent.isResizable();
        if (resizable != null) {
            aColumn.setResizable(resizable);
        }
        
        Color headerBackground = aEvent.getBackground();
        if (headerBackground != null) {
            aColumn.setBackground(headerBackground);
        }
        
        Color headerForeground = aEvent.getForeground();
        if (headerForeground != null) {
            aColumn.setForeground(headerForeground);
        }
        
        EColumnType type = aEvent.getType();
        if (type != null) {
            aColumn.setType(type);
        }
        
        String format = aEvent.getFormat();
        if (format != null) {
            aColumn.setFormat(format);
        }
        
        // A width of 0 is applied; only negative widths are skipped.
        int minimumWidth = aEvent.getMinimumColumnWidth();
        if (minimumWidth >= 0) {
            aColumn.setMinWidth(minimumWidth);
        }
        
        int maximumWidth = aEvent.getMaximumColumnWidth();
        if (maximumWidth >= 0) {
            aColumn.setMaxWidth(maximumWidth);
        }
        
        int preferredWidth = aEvent.getPreferredColumnWidth();
        if (preferredWidth >= 0) {
            aColumn.setPreferredWidth(preferredWidth);
        }
        
        IBorder eventBorder = aEvent.getBorder();
        if (eventBorder != null) {
            // If the event cannot build a border or font (null result), the column keeps its
            // previous one.
            Border border = eventBorder.createBorder();
            if (border != null) {
                aColumn.setBorder(border);
            }
        }
        
        CEventFont eventFont = aEvent.getFont();
        if (eventFont != null) {
            Font font = eventFont.createFont();
            if (font != null) {
                aColumn.setFont(font);
            }
        }
        
        Boolean sizeWidthToFit = aEvent.isWidthToFit();
        if (sizeWidthToFit != null) {
            aColumn.setSizeWidthToFit(sizeWidthToFit);
        }
    }

    /**
     * Set the colums to specific colums list.
     * @param aColumns the columns
     */
    void setColumns(@NotNull List<CEventTableColumn> aColumns) {

        // Replaces rather than merges. Old columns are dropped first, so index positions follow
        // list order: [a, b] puts a at 0 and b at 1. A duplicate id keeps the position of its
        // first occurrence, and later events for it are applied on top.
        removeAllColumns();
        for (CEventTableColumn column : aColumns) {
            addColumn(column);
        }
    }

    /**
     * Get a column by table id.
     * @param aColumnId table column id
     * @return column
     */
    CColumn getColumn(
            @NotNull String aColumnId) {
        return mColumns.get(aColumnId);
    }

    /**
     * Get a column by swing column index.
     * @param aIndex swing column index
     * @return column or null if not found
     */
    @Nullable CColumn getColumnByIndex(
            int aIndex) {

        // Checked against the index size, so negative or too-large indexes return null before the
        // index lookup.
        if (aIndex < 0 || aIndex >= mColumnIndex.size()) {
            return null;
        }
        String id = mColumnIndex.getByIndex(aIndex);
        if (id != null) {
            return mColumns.get(id);
        }
        return null;
    }

    /**
     * Get the swing column index by id.
     * @param aColumnId the id
     * @return index
     */
    int getColumnIndex(
            @NotNull String aColumnId) {

        return mColumnIndex.getIndex(aColumnId);
    }

    /**
     * Set the cloumn type.
     * @param aColumnId the column id
     * @param aType type
     */
    void setColumnType(
            @NotNull String aColumnId,
            @NotNull EColumnType aType) {
        
        CColumn column = getColumn(aColumnId);
        if (column != null) {
            column.setType(aType);
        }
    }

    /**
     * Finish the model after adding complete.
     */
    public void finish() {
        int ix = 0;
        // Visits columns in index order. Every indexed id must have a map entry, which addColumn
        // and removeAllColumns keep true.
        for (String id : mColumnIndex.ids()) {
            CColumn column = mColumns.get(id);
            assert column != null;
            
            column.finish();
        }
    }

    /**
     * Lookup a column. If not found, add it.
     * @param aColumnId column id
     * @return column
     */
    public @NotNull CColumn getOrAddColumn(
            @NotNull String aColumnId) {

        CColumn column = mColumns.get(aColumnId);
        if (column == null) {
            column = addColumn(aColumnId);
        }
        return column;
    }

    /**
     * Create a new column and append it to the index.
     * @param aColumnId column id
     * @return the new column
     */
    private CColumn addColumn(
            @NotNull String aColumnId) {
        
        // The position is the index size before the append, so the third column added gets
        // position 2.
        CColumn column = new CColumn(this, aColumnId, mColumnIndex.size());
        mColumns.put(aColumnId, column);
        mColumnIndex.addId(aColumnId);
        return column;
    }
    
    /**
     * Get the column count.
     * @return number columns
     */
    public int size() {
        return mColumnIndex.size();
    }

    /**
     * Get the table model.
     * @return model
     */
    CTableModel getTableModel() {
        return mTableModel;
    }

    /**
     * Get a table.
     * @return table
     */
    CTable getTable() {
        return mTableModel.getTable();
    }
}
