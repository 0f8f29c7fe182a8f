/*
 * Represents one table column, known by its id. It wraps a Swing TableColumn, which the
 * constructor adds to the column model's Swing model, along with a header entry and the column's
 * settings. The constructor installs a text renderer and a generic editor. finish() swaps these
 * for a renderer and editor that suit the type. So type and size-to-fit take effect only when
 * finish runs after they are set, while the width and resize setters go straight to the Swing
 * column. The getTree* methods fall back to the table defaults when a column value is null, and
 * CCell uses them as its second level of style lookup.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.table;

import de.renmevio.nyssr.remoteskin.model.enums.EColumnType;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableColumn;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CColumn {

    private static final long serialVersionUID = -6810760769146307674L;

    private final String mId;

    private final CColumnModel mColumnModel;

    private final CTableHeaderEntry mHeader;

    private final TableColumn mSwingColumn;

    private EColumnType mType                   = EColumnType.text;
    private String      mFormat                 = null;
    private boolean     mEditable               = false;
    private boolean     mSizeWidthToFit         = false;
    /**
     * UIManager.getColor returns null for a key with no entry, and getTreeBackground and
     * getTreeForeground then use the table's defaults.
     */
    private Color       mBackground             = UIManager.getColor("table.background");
    private Color       mForeground             = UIManager.getColor("table.foreground");
    private Border      mBorder          = null;
    private Font mFont;

    /**
     * aIndex becomes the model index of the Swing column, that is, which table-model column it
     * shows. The renderer and editor need getTable, so the column model must already be linked to
     * its table model.
     */
    CColumn(@NotNull CColumnModel aColumnModel,
            @NotNull String aId,
            int aIndex) {
        mId = aId;
        mColumnModel = aColumnModel;
        mSwingColumn = new TableColumn(aIndex);
        // The Swing column joins the Swing column model at construction, before finish, so it is
        // part of the table from the start.
        mColumnModel.getSwingColumnModel().addColumn(mSwingColumn);
        mHeader = new CTableHeaderEntry(this);
        mSwingColumn.setCellRenderer(new CTableCellRenderer(getTable()));
        mSwingColumn.setCellEditor(new CTableCellEditor(getTable()));
    }

    @NotNull
    public String getId() {
        return mId;
    }

    @NotNull
    CTable getTable() {
        return mColumnModel.getTableModel().getTable();
    }

    @NotNull
    CTableHeaderEntry getHeader() {
        return mHeader;
    }

    public boolean isEditable() {
        return mEditable;
    }

    public void setEditable(boolean aEditable) {
        mEditable = aEditable;
    }

    public EColumnType getType() {
        return mType;
    }

    public void setType(EColumnType aType) {
        mType = aType;
    }

    @Nullable
    public String getFormat() {
        return mFormat;
    }

    public void setFormat(@Nullable String aFormat) {
        mFormat = aFormat;
    }

    public Color getBackground() {
        return mBackground;
    }

    public void setBackground(Color aBackground) {
        mBackground = aBackground;
    }

    public Color getForeground() {
        return mForeground;
    }

    public void setForeground(Color aForeground) {
        mForeground = aForeground;
    }

    public Border getBorder() {
        return mBorder;
    }

    public void setBorder(Border aBorder) {
        mBorder = aBorder;
    }

    public Font getFont() {
        return mFont;
    }

    public void setFont(Font aFont) {
        mFont = aFont;
    }

    /**
     * Returns the column's border or, when none is set, the table's default cell border.
     */
    public Border getTreeBorder() {
        return mBorder == null ? getTable().getCellDefaultBorder() : mBorder;
    }

    public Color getTreeBackground() {
        return mBackground == null ? getTable().getCellDefaultBackground() : mBackground;
    }

    public Color getTreeForeground() {
        return mForeground == null ? getTable().getCellDefaultForeground() : mForeground;
    }

    public Font getTreeFont() {
        return mFont == null ? getTable().getCellDefaultFont() : mFont;
    }

    /**
     * The type decides the renderer and editor pair; types other than bool and decimal get the
     * text pair, and the decimal editor also receives this column.
     */
    public void finish() {
        switch (mType) {
            case bool: {
                mSwingColumn.setCellRenderer(new CTableCellRendererBoolean(getTable()));
                mSwingColumn.setCellEditor(new CTableCellEditorBoolean(getTable()));
                break;
            }
            case decimal: {
                mSwingColumn.setCellRenderer(new CTableCellRendererDecimal(getTable()));
                mSwingColumn.setCellEditor(new CTableCellEditorDecimal(getTable(),
                                                                       this));
                break;
            }
            default: {
                mSwingColumn.setCellRenderer(new CTableCellRenderer(getTable()));
                mSwingColumn.setCellEditor(new CTableCellEditorText(getTable()));
                break;
            }
        }
        // TableColumn.sizeWidthToFit sizes the column to the header renderer's preferred width,
        // not to the cell contents.
        if (mSizeWidthToFit) {
            mSwingColumn.sizeWidthToFit();
        }
    }

    public boolean isSizeWidthToFit() {
        return mSizeWidthToFit;
    }

    public void setSizeWidthToFit(boolean aSizeWidthToFit) {
        mSizeWidthToFit = aSizeWidthToFit;
    }

    /**
     * This and the width setters below act on the Swing column at once, without waiting for
     * finish.
     */
    public void setResizable(boolean aResizable) {
        mSwingColumn.setResizable(aResizable);
    }

    public void setMinWidth(int aMinimumWidth) {
        mSwingColumn.setMinWidth(aMinimumWidth);
    }

    public void setMaxWidth(int aMaximumWidth) {
        mSwingColumn.setMaxWidth(aMaximumWidth);
    }

    public void setPreferredWidth(int aPreferredWidth) {
        mSwingColumn.setPreferredWidth(aPreferredWidth);
    }

    public void sizeWidthToFit() {
        mSwingColumn.sizeWidthToFit();
    }

}
