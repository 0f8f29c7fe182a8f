/*
 * Numeric cell editor built on a formatted text field. While editing, the column's format pattern
 * governs parsing, or a fixed fallback pattern when the column has none.
 * getTableCellEditorComponent loads the cell value as a double and installs fresh formatters.
 * getCellEditorValue commits the typed text before returning the field's value.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.table;

import de.renmevio.nyssr.util.CUtilDouble;
import de.renmevio.nyssr.util.CUtilString;

import java.awt.Component;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.AbstractCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.jetbrains.annotations.NotNull;

class CTableCellEditorDecimal extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = -3494121872366842755L;
	
	@SuppressWarnings("unused")
	private final CTable mTable;
	private final JFormattedTextField mTextField;
	private final String mFormat;

	CTableCellEditorDecimal(@NotNull final CTable aTable, @NotNull final CColumn aColumn) {
		super();
		mTable = aTable;

		final String format = aColumn.getFormat();
		// An empty column format falls back to the built-in pattern, so the editor always has a
		// pattern to parse with.
		mFormat = CUtilString.isEmpty(format) ? "###########0.#########" : format;
		mTextField = new JFormattedTextField();
		mTextField.setMargin(new Insets(0, 5, 0, 5));
	}

	@Override
	public Component getTableCellEditorComponent(final JTable aTable, final Object aValue, final boolean aIsSelected, final int aRowIndex, final int aColumnIndex) {
		// A value that can't be read as a number starts the editor at 0.0, the fallback passed to
		// CUtilDouble.fromObject.
		double theValue = CUtilDouble.fromObject(aValue, 0.0d);
		mTextField.setValue(theValue);
		mTextField.setHorizontalAlignment(SwingConstants.RIGHT);
		
		NumberFormatter displayFormatter = new NumberFormatter();
		displayFormatter.setValueClass(Double.class);
		
		NumberFormatter editFormatter = new NumberFormatter(new DecimalFormat(mFormat));
		editFormatter.setValueClass(Double.class);
		
		// The factory takes default, display and edit formatters in that order. The value is shown
		// with a plain number formatter and parsed with the column pattern only while the field is
		// being edited.
		mTextField.setFormatterFactory(new DefaultFormatterFactory(displayFormatter, displayFormatter, editFormatter));
		return mTextField;
	}

	@Override
	public Object getCellEditorValue() {
		try {
			// commitEdit parses the text into the value. On a ParseException the field keeps its
			// last committed value, which is then returned; at first that is the value the edit
			// started with.
			mTextField.commitEdit();
		} catch (final ParseException e) {
			// invalid input
		}
		return mTextField.getValue();
	}

}
