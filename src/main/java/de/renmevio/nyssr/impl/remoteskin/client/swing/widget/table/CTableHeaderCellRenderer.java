/*
 * Draws each table header cell as a fresh panel built from the column's header entry rather than
 * from the cell value. getTableCellRendererComponent hands off to a builder that looks up the
 * column by index in the owning table's model. The builder copies the tooltip, border, background,
 * optional icon and styled text from that column's header entry, then adds one label for each sort
 * key that names the column. The two arrow icons are loaded once in the constructor and shared by
 * every call.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.table;

import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.swing.icon.CUtilIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

import net.miginfocom.swing.MigLayout;

import org.jetbrains.annotations.NotNull;

public class CTableHeaderCellRenderer extends DefaultTableCellRenderer {

  private static final long serialVersionUID = -8690656968714509310L;

  /**
   * Both icons come from this class's resources; getSortIcon returns mUp for descending order and
   * mDown for ascending order.
   */
  private final ImageIcon mUp;
  private final ImageIcon mDown;
  private final CTable    mTable;

  public CTableHeaderCellRenderer(CTable aTable) {
    mTable = aTable;
    mUp = CUtilIcon.loadIcon(getClass(), "images/triangle-up.png", "up");
    mDown = CUtilIcon.loadIcon(getClass(), "images/triangle-down.png", "down");
  }

  @Override
  public Component getTableCellRendererComponent(@NotNull JTable aTable,
                                                 Object aValue,
                                                 boolean aIsSelected,
                                                 boolean aHasFocus,
                                                 int aRowIndex,
                                                 int aColumnIndex) {
    // The value, selection, focus and row arguments are ignored, so only the column index decides
    // how the header looks.
    return getComponentWithSortingIcon(aTable, aColumnIndex);
  }

  private Component getComponentWithSortingIcon(@NotNull JTable aTable,
                                                int aColumnIndex) {
    mTable.getMyTableHeader();
    CColumn column = mTable.getMyModel().getColumnModel().getColumnByIndex(aColumnIndex);
    // A new panel is built on each call, so nothing from an earlier header paint carries over; an
    // unknown column index yields an empty panel.
    JPanel p = new JPanel(new MigLayout());

    if (column != null) {
      CTableHeaderEntry header = column.getHeader();
      Color foreground = header.getForeground();
      String tt = header.getToolTip();
      if (CUtilString.isValid(tt)) {
        p.setToolTipText(tt);
      }
      Border border = header.getBorder();
      p.setBorder(border);
      Color background = header.getBackground();
      if (background != null) {
        p.setBackground(background);
      }
      ImageIcon icon = header.getIcon();
      if (icon != null) {
        JLabel iconLabel = new JLabel(icon);
        p.add(iconLabel);
      }
      String text = header.getText();
      if (CUtilString.isValid(text)) {
        JLabel textLabel = new JLabel(text);
        textLabel.setOpaque(false);
        if (foreground != null) textLabel.setForeground(foreground);
        Font font = header.getFont();
        if (font != null) textLabel.setFont(font);
        p.add(textLabel);
      }
      RowSorter<? extends TableModel> rowSorter = aTable.getRowSorter();
      if (rowSorter != null) {
        List<? extends RowSorter.SortKey> sortKeys = rowSorter.getSortKeys();
        // no counts every sort key, not just the matching ones, so the label shows this column's
        // rank in the sort: with sort keys for column 3 and then column 1, column 1's header shows
        // 2.
        int no = 0;
        for (RowSorter.SortKey key : sortKeys) {
          if (key.getColumn() == aColumnIndex) {
            ImageIcon sortIcon = getSortIcon(key);
            String sortNumberText = Integer.toString(no + 1);
            JLabel sortLabel = new JLabel(sortNumberText, sortIcon, JLabel.TRAILING);
            if (foreground != null) sortLabel.setForeground(foreground);
            p.add(sortLabel);
          }
          no++;
        }
      }
    }
    return p;
  }

  private ImageIcon getSortIcon(RowSorter.SortKey aKey) {
    SortOrder sortOrder = aKey.getSortOrder();
    if (sortOrder.compareTo(SortOrder.ASCENDING) == 0) {
      return mDown;
    }
    if (sortOrder.compareTo(SortOrder.DESCENDING) == 0) {
      return mUp;
    }
    // Any other order, such as unsorted, gives a null icon, so the label shows only the number.
    return null;
  }

}
