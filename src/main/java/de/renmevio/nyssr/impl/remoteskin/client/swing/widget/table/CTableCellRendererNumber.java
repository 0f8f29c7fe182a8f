/*
 * Renders number cells as right-aligned labels. It looks up the column (by the index as given) and
 * the cell (by the model row), formats the value with the column's DecimalFormat pattern when one
 * is set, and styles the label through the base class handlers. Where no cell exists, the base
 * renderer's component is returned unchanged.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.table;

import de.renmevio.nyssr.util.CUtilString;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;

public class CTableCellRendererNumber extends CAbstractCellRenderer {

	private static final long serialVersionUID = -8245719132035159048L;

	public CTableCellRendererNumber(final CTable aTable) {
		super(aTable);
	}

	@Override
	public Component getTableCellRendererComponent(@NotNull final JTable aTable, final Object aValue, final boolean aIsSelected, final boolean aHasFocus, final int aRowIndex,
			final int aColumnIndex) {

		CTableModel model = getTable().getMyModel();

		final CColumnModel columnModel = model.getColumnModel();
		
		final CColumn column = columnModel.getColumnByIndex(aColumnIndex);
		// The row index is converted to model order because sorting can reorder the rows in view.
		CCell cell = model.getCellOrNull(aColumnIndex, aTable.convertRowIndexToModel(aRowIndex));

		// This component is kept only when no cell exists, and is replaced by a new label below.
		JComponent component = (JLabel) super.getTableCellRendererComponent(aTable, aValue, aIsSelected, aHasFocus, aRowIndex, aColumnIndex);

		if (cell != null) {
			// An existing cell whose column cannot be found, or whose value is null, renders as an
			// empty label.
			String value = "";
			
			if(column!=null && aValue!=null) {
				final String format = column.getFormat();
				
				if (CUtilString.isValid(format)) {
					// DecimalFormat.format(Object) needs a Number here. For example, "000" turns 7
					// into "007".
					value = new DecimalFormat(format).format( aValue);
				} else {
					// Without a format, the value is shown through toString.
					value = aValue.toString();
				}
			}
			
			JLabel label = new JLabel(value);
			// Right alignment lines numbers up by their last digit.
			label.setHorizontalAlignment(SwingConstants.RIGHT);
			component = label;
			
		}
 
		// Styling needs the cell, which supplies the colors, border and font.
		if (cell != null) {
			handleBackground(component, cell, aIsSelected);
			handleForeground(component, cell, aIsSelected);
			handleBorder(component, cell, aHasFocus);
			handleFont(component, cell);
		}
		return component;
	}

}
