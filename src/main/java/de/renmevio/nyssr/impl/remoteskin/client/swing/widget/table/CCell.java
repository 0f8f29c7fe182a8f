/*
 * Holds one table cell, known by its row id and column id, with a value and optional style
 * overrides of its own. Each getTree* method returns the cell's override if one is set. Otherwise
 * it asks the column's getTree* method, which falls back to the table defaults in turn. compareTo
 * orders cells by their column's type, as booleans, decimals or text. Row and column indices are
 * not stored; they are looked up by id through the row and column models on each call.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.table;

import de.renmevio.nyssr.remoteskin.model.enums.EColumnType;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableCell;

import java.awt.Color;
import java.awt.Font;

import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CCell implements Comparable<CCell> {

    private final CRowModel mRowModel;

    private final String mRowId;

    private final String mColumnId;

    private Object mValue;

    private Color mBackground;

    private Color mForeground;

    private Border mBorder;

    private Font mFont;

    CCell(@NotNull CRowModel aRowModel,
          @NotNull String aRowId,
          @NotNull String aColumnId) {
        mRowModel = aRowModel;
        mRowId = aRowId;
        mColumnId = aColumnId;
        // A new cell holds an empty string rather than null, so it shows and sorts as empty text.
        mValue = "";
    }

    CRowModel getRowModel() {
        return mRowModel;
    }

    @Nullable
    Object getValue() {
        return mValue;
    }

    void setValue(@Nullable Object aValue) {
        mValue = aValue;
    }

    @NotNull
    String getRowId() {
        return mRowId;
    }

    @NotNull
    String getColumnId() {
        return mColumnId;
    }

    Color getBackground() {
        return mBackground;
    }

    void setBackground(@Nullable Color aBackground) {
        mBackground = aBackground;
    }

    Color getForeground() {
        return mForeground;
    }

    void setForeground(@Nullable Color aForeground) {
        mForeground = aForeground;
    }

    Border getBorder() {
        return mBorder;
    }

    void setBorder(@Nullable Border aBorder) {
        mBorder = aBorder;
    }

    Font getFont() {
        return mFont;
    }

    void setFont(@Nullable Font aFont) {
        mFont = aFont;
    }

    /**
     * Clears only the style overrides, so the cell takes its column's style again; the value is
     * kept.
     */
    public void reset() {
        mFont = null;
        mBackground = null;
        mForeground = null;
        mBorder = null;
    }

    Border getTreeBorder() {
        return mBorder == null ? getColumnModel().getColumn(mColumnId).getTreeBorder() : mBorder;
    }

    public Color getTreeBackground() {
        return mBackground == null ? getColumnModel().getColumn(mColumnId).getTreeBackground() : mBackground;
    }

    public Color getTreeForeground() {
        return mForeground == null ? getColumnModel().getColumn(mColumnId).getTreeForeground() : mForeground;
    }

    public Font getTreeFont() {
        return mFont == null ? getColumnModel().getColumn(mColumnId).getTreeFont() : mFont;
    }

    /**
     * The type comes from this cell's column only. For bool, anything not a Boolean counts as
     * false: null against TRUE gives compare(false, true) = -1. For decimal, non-numbers count as
     * 0.0: "abc" against -1.5 gives 1. Every other type compares text, null as "", so "10" sorts
     * before "9".
     */
    @Override
    public int compareTo(@NotNull CCell aOther) {
        CColumnModel columnModel = getColumnModel();
        CColumn column = columnModel.getColumn(mColumnId);
        EColumnType type = column.getType();
        switch (type) {
            case bool: {
                Boolean value1 = mValue instanceof Boolean ? (Boolean) mValue : Boolean.FALSE;
                Boolean value2 = aOther.mValue instanceof Boolean ? (Boolean) aOther.mValue : Boolean.FALSE;
                return Boolean.compare(value1,
                                       value2);
            }
            case decimal: {
                Number value1 = mValue instanceof Number ? (Number) mValue : Double.valueOf(0);
                Number value2 = aOther.mValue instanceof Number ? (Number) aOther.mValue : Double.valueOf(0);
                return Double.compare(value1.doubleValue(),
                                      value2.doubleValue());
            }
            default: {
                String value1 = getValueString();
                String value2 = aOther.getValueString();
                return value1.compareTo(value2);
            }
        }
    }

    private CColumnModel getColumnModel() {
        return mRowModel.getTableModel().getColumnModel();
    }

    int getRowIndex() {
        return mRowModel.getRowIndex(mRowId);
    }

    int getColumnIndex() {
        return getColumnModel().getColumnIndex(mColumnId);
    }

    /**
     * Only the label value of the event is taken; the cell's style fields are left unchanged.
     */
    void setContent(@NotNull CEventTableCell aEvent) {
        Object value = aEvent.getLabelAttributes().getValue();
        setValue(value);
    }

    /**
     * Null is turned into "", which keeps the text comparison in compareTo from failing on empty
     * cells.
     */
    String getValueString() {
        return mValue == null ? "" : mValue.toString();
    }
}
