/*
 * Renders a cell as a centered check box, built new for each call. The box is ticked from a
 * Boolean value or from a string parsed as a boolean. Its background follows the look-and-feel
 * table colors for selection. A CCell for the spot, if any, then applies its own background,
 * foreground, border and font.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.table;

import de.renmevio.nyssr.util.CUtilBoolean;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.jetbrains.annotations.NotNull;

public class CTableCellRendererBoolean extends CAbstractCellRenderer {

	private static final long serialVersionUID = -8690656968714509310L;

	public CTableCellRendererBoolean(final CTable aTable) {
		super(aTable);
	}

	@Override
	public Component getTableCellRendererComponent(@NotNull final JTable aTable, final Object aValue, final boolean aIsSelected, final boolean aHasFocus, final int aRowIndex,
			final int aColumnIndex) {
		// The row is converted to a model index so the CCell matches the data row, not the sorted
		// view row.
		int rowIndex = getTable().convertRowIndexToModel(aRowIndex);

		CTableModel model = getTable().getMyModel();
		CCell cell = model.getCellOrNull(aColumnIndex, rowIndex);

		JCheckBox cb = new JCheckBox();
		// A string that can't be read as a boolean shows unticked, since false is the fallback.
		// Values of any other type, null included, also leave the box unticked.
		if (aValue instanceof String) {
			boolean b = CUtilBoolean.fromString((String) aValue, false);
			cb.setSelected(b);
		} else if (aValue instanceof Boolean) {
			cb.setSelected((Boolean) aValue);
		}

		cb.setHorizontalAlignment(SwingConstants.CENTER);

		cb.setBackground(aIsSelected ? UIManager.getColor("Table.selectionBackground") : UIManager.getColor("Table.background"));
		// The look-and-feel focus highlight border is set whether or not the cell has focus; only
		// handleBorder, for spots with a CCell, is given the focus flag.
		cb.setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));

		JComponent component = cb;
		
		if (cell != null) {
			handleBackground(component, cell, aIsSelected);
			handleForeground(component, cell, aIsSelected);
			handleBorder(component, cell, aHasFocus);
			handleFont(component, cell);
		}
		
		return component;
	}
}
