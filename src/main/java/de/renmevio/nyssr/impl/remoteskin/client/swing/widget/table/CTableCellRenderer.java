/*
 * Default cell renderer that first lets the base renderer draw the value. When the model holds a
 * CCell for the spot, it swaps in a fresh label with the value's text and applies that cell's
 * background, foreground, border and font.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.table;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.jetbrains.annotations.NotNull;

public class CTableCellRenderer extends CAbstractCellRenderer {

	private static final long serialVersionUID = -8245719132035159048L;

	public CTableCellRenderer(final CTable aTable) {
		super(aTable);
	}

	@Override
	public Component getTableCellRendererComponent(@NotNull final JTable aTable, final Object aValue, final boolean aIsSelected, final boolean aHasFocus, final int aRowIndex,
			final int aColumnIndex) {
		final CTableModel model = getTable().getMyModel();
		model.getColumnModel();

		// The row is converted to a model index so that sorting or filtering doesn't pick another
		// row's cell. The column index is passed through unchanged.
		CCell cell = model.getRowModel().getTableModel().getCellOrNull(aColumnIndex, aTable.convertRowIndexToModel(aRowIndex));

		// The base rendering is kept for spots without a CCell. With a cell, a null value becomes
		// empty label text.
		JComponent component = (JLabel) super.getTableCellRendererComponent(aTable, aValue, aIsSelected, aHasFocus, aRowIndex, aColumnIndex);
 
		if (cell != null) {
			String s = (aValue == null) ? "" : aValue.toString();

			component = new JLabel(s);

			handleBackground(component, cell, aIsSelected);
			handleForeground(component, cell, aIsSelected);
			handleBorder(component, cell, aHasFocus);
			handleFont(component, cell);
		}
		return component;
	}

}
