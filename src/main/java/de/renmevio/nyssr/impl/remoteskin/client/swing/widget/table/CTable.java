/*
 * Swing table whose cells, header and cell styling are set from remote skin events, and which
 * reports user edits back through the owning widget. The constructor installs a CTableModel and a
 * CTableHeader that both keep a reference back to this table. applyTableCell finds or creates a
 * cell by column and row id and copies onto it only the attributes the event carries.
 * sendTableEvent turns an edited cell into an onTableChange notification, but only after
 * setWantChange(true). Images for header columns come back through fileArrived and are passed to
 * the header by column index.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.table;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.CWidget;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.CEventFont;
import de.renmevio.nyssr.remoteskin.model.events.CEventLabelAttributes;
import de.renmevio.nyssr.remoteskin.model.events.CEventOnTableCellNotification;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableCell;
import de.renmevio.nyssr.remoteskin.model.events.border.IBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CTable extends JTable {

	private static final ILogger LOG = CLoggerFactory.getLogger("Table");

	private static final long serialVersionUID = -5486624231514763514L;

	private final CTableModel mModel;
	private final CTableHeader mTableHeader;

	private final CSwingTable mWidget;

	/**
	 * Table-wide cell defaults. Each may be null, and this class only stores them and hands them
	 * out through the getters and setters below.
	 */
	private Border mCellDefaultBorder;
	private Color mCellDefaultBackground;
	private Color mCellDefaultForeground;
	private Font mCellDefaultFont;

	/**
	 * Gate for sendTableEvent. It stays false until setWantChange(true), so by default edits send
	 * nothing.
	 */
	private boolean mWantChange;

	CTable(@NotNull final CSwingTable aWidget) {
		super();

		mWidget = aWidget;

		mModel = new CTableModel(this);
		setModel(mModel);

		// JTable will not regenerate its TableColumns when the model's structure changes, so the
		// column set is left to the column model code.
		setAutoCreateColumnsFromModel(false);

		mTableHeader = new CTableHeader(this);
		setTableHeader(mTableHeader);

		// Makes JTable try to stop the running edit when focus leaves the table, so a half-typed
		// value is committed instead of left open.
		putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

	}

	@NotNull
	CWidget getWidget() {
		return mWidget;
	}

	CTableModel getMyModel() {
		return mModel;
	}

	/**
	 * Returns null while the header is switched off by enableHeader(false), otherwise the kept
	 * header instance.
	 */
	CTableHeader getMyTableHeader() {
		JTableHeader th = getTableHeader();
		return th == null ? null : mTableHeader;
	}

	void setWantChange(final boolean aWantChange) {
		mWantChange = aWantChange;
	}

	/**
	 * Swaps between the kept header instance and no header. Because the instance is held in a
	 * field, turning the header back on restores the same header with its entries.
	 */
	void enableHeader(final boolean aEnabled) {
		if (aEnabled) {
			setTableHeader(mTableHeader);
		} else {
			setTableHeader(null);
		}
	}

	void applyTableCell(@NotNull final CEventTableCell aEvent) {
		final String columnId = aEvent.getColumnId();
		final String rowId = aEvent.getRowId();
		final CEventLabelAttributes la = aEvent.getLabelAttributes();

		CTableModel model = getMyModel();

		// getOrAddCell can still return null, in which case the whole event is dropped.
		final CCell cell = model.getOrAddCell(columnId, rowId);

		if (cell == null) {
			return;
		}

		// Each attribute is applied only when the event carries it; a null leaves the cell's
		// current value or style alone.
		final String text = la.getDisplayedText();
		if (text != null) {
			cell.setValue(text);
		}
		// The reset runs after the text and before the colors, font and border, so styles sent in
		// this same event are kept even when the cell is reset.
		final Boolean reset = aEvent.shallResetBefore();
		if ((reset != null) && (reset.booleanValue())) {
			cell.reset();
		}
		final CEventColor bg = la.getBackground();
		if (bg != null) {
			cell.setBackground(bg.createColor());
		}
		final CEventColor fg = la.getForeground();
		if (fg != null) {
			cell.setForeground(fg.createColor());
		}
		final CEventFont font = la.getFont();
		if (font != null) {
			cell.setFont(font.createFont());
		}
		final IBorder border = la.getBorder();
		if (border != null) {
			cell.setBorder(border.createBorder());
		}
	}

	void resetCells() {
		LOG.debug("Reset Cells");
		mModel.resetCells();

	}

	int getClickCountToEdit() {
		return 1;
	}

	@Nullable
	Border getCellDefaultBorder() {
		return mCellDefaultBorder;
	}

	void setCellDefaultBorder(@Nullable final Border aBorder) {
		mCellDefaultBorder = aBorder;
	}

	@Nullable
	Color getCellDefaultBackground() {
		return mCellDefaultBackground;
	}

	void setCellDefaultBackground(@Nullable final Color aColor) {
		mCellDefaultBackground = aColor;
	}

	@Nullable
	Color getCellDefaultForeground() {
		return mCellDefaultForeground;
	}

	void setCellDefaultForeground(@Nullable final Color aColor) {
		mCellDefaultForeground = aColor;
	}

	@Nullable
	Font getCellDefaultFont() {
		return mCellDefaultFont;
	}

	void setCellDefaultFont(@Nullable final Font aFont) {
		mCellDefaultFont = aFont;
	}

	/**
	 * A row only grows: its height is the largest of its current height and every renderer's
	 * preferred height. Each column's preferred width is the widest renderer width over all rows.
	 * With widths 40, 80 and 30 in rows 0 to 2, the column ends at 80.
	 */
	void calcRowHeight() {

		for (int row = 0; row < getRowCount(); row++) {
			int rowHeight = getRowHeight(row);

			for (int col = 0; col < getColumnCount(); col++) {
				// prepareRenderer fills the renderer with this cell's value and state, so its
				// preferred size reflects the real content.
				Component comp = prepareRenderer(getCellRenderer(row, col), row, col);
				TableColumn column = getColumnModel().getColumn(col);
				rowHeight = Math.max(rowHeight, comp.getPreferredSize().height);
				int colWidth = comp.getPreferredSize().width;
				// Row 0 overwrites the width instead of comparing, so a column can also shrink
				// between calls. With no rows, widths and heights stay as they were.
				column.setPreferredWidth(row == 0 ? colWidth : Math.max(column.getPreferredWidth(), colWidth));
			}

			setRowHeight(row, rowHeight);
		}
	}

	/**
	 * Builds a new border on each call: a 2-pixel empty margin around a light gray dashed line.
	 */
	public Border getFocusBorder() {
		Border outer = BorderFactory.createEmptyBorder(2, 2, 2, 2);
		Border inner = BorderFactory.createDashedBorder(Color.LIGHT_GRAY);
		return BorderFactory.createCompoundBorder(outer, inner);
	}

	public void finish() {
		mModel.getColumnModel().finish();
	}

	public void fileArrived(final String aRelativePath, final Object aToken, final ImageIcon aImage) {
		// Only Point tokens matter: a negative y marks a header image and x is taken as the column
		// index. All other tokens, and any y of zero or more, are ignored.
		if (aToken instanceof final Point point) {
			final int y = point.y;
			if (y < 0) {
				// it's a table header
				mTableHeader.fileArrived(point.x, aImage);
			}

		}
	}

	void sendTableEvent(@NotNull final CCell aCell) {
		// The notification carries the cell's column id, row id and value as a string. It is
		// queued under onTableChange and then sent right away.
		if (mWantChange) {
			final CEventOnTableCellNotification event = new CEventOnTableCellNotification(aCell.getColumnId(), aCell.getRowId(),
					aCell.getValueString());
			final Object o = event.toJson();
			mWidget.addNotification("onTableChange", o);
			mWidget.sendNotification();
		}

	}
}
