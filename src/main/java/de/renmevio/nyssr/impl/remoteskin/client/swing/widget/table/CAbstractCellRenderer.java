/*
 * Gives table cell renderers shared styling steps. For background and foreground, a selected cell
 * takes the table's selection colours. For the border, a focused cell takes the table's focus
 * border. Otherwise each step uses the cell's resolved style from CCell's getTree* methods, which
 * fall back from the cell to its column to the table. A null result leaves the component's current
 * setting in place. The border step is the exception: it falls back to an empty padding border.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.table;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

import org.jetbrains.annotations.NotNull;

class CAbstractCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = -9085096251117848311L;

    private final CTable mTable;

    public CAbstractCellRenderer(@NotNull CTable aTable) {
        mTable = aTable;
    }

    protected CTable getTable() {
        return mTable;
    }

    /**
     * Opacity is set along with the colour so the background is painted; with a null colour
     * neither setting is touched.
     */
    protected void handleBackground(@NotNull JComponent aComponent,
                                    @NotNull CCell aCell,
                                    boolean aIsSelected) {
        Color background;
        if (aIsSelected) {
            background = mTable.getSelectionBackground();
        } else {
            background = aCell.getTreeBackground();
        }
        if (background != null) {
            aComponent.setBackground(background);
            aComponent.setOpaque(true);
        }
    }

    protected void handleForeground(@NotNull JComponent aComponent,
                                    @NotNull CCell aCell,
                                    boolean aIsSelected) {
        Color foreground;
        if (aIsSelected) {
            foreground = mTable.getSelectionForeground();
        } else {
            foreground = aCell.getTreeForeground();
        }
        if (foreground != null) {
            aComponent.setForeground(foreground);
        }
    }

    /**
     * A null border is replaced by an empty border with 0 top and bottom and 5 left and right, so
     * the text keeps a 5-pixel inset even without any border set.
     */
    protected void handleBorder(@NotNull JComponent aComponent,
                                @NotNull CCell aCell,
                                boolean aHasFocus) {
        Border border;
        if (aHasFocus) {
            border = mTable.getFocusBorder();
        } else {
            border = aCell.getTreeBorder();
        }
        if (border != null) {
            aComponent.setBorder(border);
        } else {
            aComponent.setBorder(BorderFactory.createEmptyBorder(0,
                                                                 5,
                                                                 0,
                                                                 5));
        }
    }

    /**
     * The font has no selected or focused variant; only the cell's resolved font is used.
     */
    protected void handleFont(@NotNull JComponent aComponent,
                              @NotNull CCell aCell) {
        Font font = aCell.getTreeFont();
        if (font != null) {
            aComponent.setFont(font);
        }
    }
}
