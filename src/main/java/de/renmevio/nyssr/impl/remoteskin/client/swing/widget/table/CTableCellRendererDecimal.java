/*
 * Renders numeric cells right-aligned, formatted with the column's pattern. The value is turned
 * into a double, 0.0 when it can't be read, and handed to the base renderer. When both a CCell and
 * its column exist, the result is replaced by a label with the formatted text. Any CCell's styling
 * is applied last.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.table;

import de.renmevio.nyssr.util.CUtilDouble;
import de.renmevio.nyssr.util.CUtilString;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.jetbrains.annotations.NotNull;

public class CTableCellRendererDecimal extends CAbstractCellRenderer {

	private static final long serialVersionUID = -8245719132035159048L;

	public CTableCellRendererDecimal(final CTable aTable) {
		super(aTable);
	}

	@Override
	public Component getTableCellRendererComponent(@NotNull final JTable aTable, final Object aValue, final boolean aIsSelected, final boolean aHasFocus, final int aRowIndex,
			final int aColumnIndex) {
		int rowIndex = getTable().convertRowIndexToModel(aRowIndex);

		final double theValue = CUtilDouble.fromObject(aValue, 0.0d);

		CTableModel model = getTable().getMyModel();

		final CColumn column = model.getColumnModel().getColumnByIndex(aColumnIndex);

		CCell cell = model.getCellOrNull(aColumnIndex, rowIndex);

		JComponent component = (JLabel) super.getTableCellRendererComponent(aTable, theValue, aIsSelected, aHasFocus, aRowIndex, aColumnIndex);

		if (cell != null) {
			if(column!=null) {
				final String format = column.getFormat();
				final String value;
	
				// With a valid pattern the column format wins; for example, a pattern of 0.00
				// turns 3.14159 into 3.14. Otherwise CUtilDouble.toString decides the text.
				if (CUtilString.isValid(format)) {
					value = new DecimalFormat(format).format(theValue);
				} else {
					value = CUtilDouble.toString(theValue);
				}
	
				JLabel label = new JLabel(value);
				label.setHorizontalAlignment(SwingConstants.RIGHT);
				component = label;
			}
		}
		// Styling needs only the cell, so a cell whose column lookup failed is still styled, on
		// the base renderer's label.
		if (cell != null) {
			handleBackground(component, cell, aIsSelected);
			handleForeground(component, cell, aIsSelected);
			handleBorder(component, cell, aHasFocus);
			handleFont(component, cell);
		}
		return component;
	}

}
