/*
 * Cell editor that picks a boolean or text editor afresh for each edit and forwards every editor
 * call to that choice. getTableCellEditorComponent replaces the delegate, so all later calls go to
 * the editor just created, listener registration included.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.table;

import de.renmevio.nyssr.util.CUtilBoolean;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

import org.jetbrains.annotations.NotNull;

public class CTableCellEditor implements TableCellEditor {

	private final CTable mTable;
	private TableCellEditor mDelegate;

	public CTableCellEditor(@NotNull final CTable aTable) {
		super();
		mTable = aTable;
		// A text editor is set up front so that calls made before any edit still reach a delegate.
		mDelegate = new CTableCellEditorText(mTable);
	}

	@Override
	public Component getTableCellEditorComponent(final JTable aTable, final Object aValue, final boolean aIsSelected, final int aRowIndex, final int aColumnIndex) {
		
		// JTable asks for the component before it registers itself as listener, so its listener
		// lands on this new delegate. Listeners added before a switch stay with the replaced one.
		if(CUtilBoolean.isBoolean(aValue)) {
			mDelegate = new CTableCellEditorBoolean(mTable);
		}
		else {
			mDelegate = new CTableCellEditorText(mTable);
		}
		return mDelegate.getTableCellEditorComponent(aTable, aValue, aIsSelected, aRowIndex, aColumnIndex);
	}

	@Override
	public Object getCellEditorValue() {
		return mDelegate.getCellEditorValue();
	}

	@Override
	public boolean isCellEditable(final EventObject anEvent) {
		return mDelegate.isCellEditable(anEvent);
	}

	@Override
	public boolean shouldSelectCell(final EventObject anEvent) {
		return mDelegate.shouldSelectCell(anEvent);
	}

	@Override
	public boolean stopCellEditing() {
		return mDelegate.stopCellEditing();
	}

	@Override
	public void cancelCellEditing() {
		mDelegate.cancelCellEditing();
	}

	@Override
	public void addCellEditorListener(final CellEditorListener aListener) {
		mDelegate.addCellEditorListener(aListener);
	}

	@Override
	public void removeCellEditorListener(final CellEditorListener aListener) {
		mDelegate.removeCellEditorListener(aListener);
	}

}
