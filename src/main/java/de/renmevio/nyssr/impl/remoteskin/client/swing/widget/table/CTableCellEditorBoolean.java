/*
 * Edits boolean table cells with one centered check box that is reused for every cell. The cell
 * value is read through CUtilBoolean.fromObject with false as the fallback, so a null or
 * unreadable value starts unchecked. Clicking the box stops editing at once, so the table takes
 * the new state.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.table;

import de.renmevio.nyssr.util.CUtilBoolean;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

import org.jetbrains.annotations.NotNull;

/**
 * Check box editor whose result is always a Boolean; a click ends the edit.
 */
class CTableCellEditorBoolean extends AbstractCellEditor implements TableCellEditor {

	@SuppressWarnings("unused")
	private final CTable mTable;
	private final JCheckBox mCheckBox = new JCheckBox();

	CTableCellEditorBoolean(@NotNull final CTable aTable) {
		super();
		mTable = aTable;
		mCheckBox.setHorizontalAlignment(SwingConstants.CENTER);
		mCheckBox.addActionListener(e -> stopCellEditing());
	}

	@Override
	public Component getTableCellEditorComponent(final JTable aTable, final Object aValue, final boolean aIsSelected, final int aRowIndex, final int aColumnIndex) {
		mCheckBox.setSelected(CUtilBoolean.fromObject(aValue, false));
		return mCheckBox;
	}

	@Override
	public Object getCellEditorValue() {
		return mCheckBox.isSelected();
	}

}
