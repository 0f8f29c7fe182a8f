package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.table;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Rows are kept by id plus an ordered index of ids, and both must always change together.
 */
class CRowModel {
    private static final ILogger LOG = CLoggerFactory.getLogger(CRowModel.class);
    
    /** the model */
    private final CTableModel mTableModel;
    
    /** <id, row> */
    private final Map<String, CRow> mRows = new HashMap<>();

    /** visible id index */
    private final CVisibleIds mRowIndex = new CVisibleIds();

    
    /**
     * Constructor.
     */
    CRowModel(@NotNull CTableModel aTableModel) {
        mTableModel = aTableModel;
    }

    /**
     * Get the table model.
     * @return model
     */
    CTableModel getTableModel() {
        return mTableModel;
    }
    
    /**
     * Lookup a row. If the row is missing, add it.
     * @param aRowId the row id
     * @return row, never null
     */
    @NotNull CRow getOrAddRow(
            @NotNull String aRowId) {
        
        CRow row = mRows.get(aRowId);
        if (row == null) {
            row = addRow(aRowId);
        }
        return row;
    }

    /**
     * Add a row, return added row.
     * @param aRowId row id
     * @return the new row
     */
    @NotNull CRow addRow(
            @NotNull String aRowId) {
        
        // Precondition: aRowId is not present yet. Callers that may repeat an id go through
        // getOrAddRow.
        CRow row = new CRow(this, aRowId);
        mRows.put(aRowId, row);
        mRowIndex.addId(aRowId);
        return row;
    }

    /**
     * Lookup a row by row index.
     * @param aIndex index
     * @return row or null if not found
     */
    @Nullable CRow getRowByIndex(
            int aIndex) {

        // A null id from the index is treated as out of range and logged with the row count, e.g.
        // "row=5(3)".
        String id = mRowIndex.getByIndex(aIndex);
        if (id != null) {
            return mRows.get(id);
        } else {
            LOG.error("Table row index out of range: row={}({})", aIndex, mRowIndex.size());
            return null;
        }
    }

    /**
     * Lookup a row.
     * @param aId row id
     * @return row found, or null if not found
     */
    @Nullable CRow get(
            String aId) {
        
        // A missing id is only logged, not thrown, so callers must handle null.
        CRow row = mRows.get(aId);
        if (row == null) {
            LOG.error("Table row id not found: {}", aId);
        }
        return row;
    }

    /**
     * @return row count
     */
    int size() {
        return mRowIndex.size();
    }

    /**
     * Remove all rows.
     */
    void clear() {
        // Both are cleared together so that size and lookups stay consistent.
        mRowIndex.clear();
        mRows.clear();
    }

    /**
     * Get the row index for a row id.
     * @param aRowId row id
     * @return row index
     */
    int getRowIndex(
            @NotNull String aRowId) {

        return mRowIndex.getIndex(aRowId);
    }
}
