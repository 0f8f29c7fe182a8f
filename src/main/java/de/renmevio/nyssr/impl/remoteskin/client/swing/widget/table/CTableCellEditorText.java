/*
 * Plain text cell editor that reuses one text field, filling it from the cell value's string form
 * and returning whatever text the user typed.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.table;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

import org.jetbrains.annotations.NotNull;

class CTableCellEditorText extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 2377680564001208079L;

	@SuppressWarnings("unused")
	private final CTable mTable;
	private final JTextField mTextField;

	CTableCellEditorText(@NotNull final CTable aTable) {
		super();
		mTable = aTable;
		mTextField = new JTextField();
	}

	@Override
	public Component getTableCellEditorComponent(final JTable aTable, final Object aValue, final boolean aIsSelected, final int aRowIndex, final int aColumnIndex) {
		// A null value opens an empty field.
		mTextField.setText((aValue != null) ? aValue.toString() : "");
		return mTextField;
	}

	@Override
	public Object getCellEditorValue() {
		// The result is always a String, whatever type the cell held before, so numbers or
		// booleans come back as their typed text.
		return mTextField.getText();
	}

}
