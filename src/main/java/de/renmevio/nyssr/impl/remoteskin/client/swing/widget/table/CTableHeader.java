/*
 * Table header that keeps per-column header entries in the table's column model and answers
 * lookups by column index or id. Lookups return null when the column is missing, except
 * getHeaderForced, which creates the column first. setHeader uses getHeaderForced so a header
 * event can arrive before its column exists. Tooltips come from the entry under the mouse, and
 * image arrivals set an entry's icon and repaint.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.widget.table;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.remoteskin.model.events.CEventTableHeader;

import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class CTableHeader extends JTableHeader {

	private static final ILogger LOG = CLoggerFactory.getLogger(CTableHeader.class);

	private static final long serialVersionUID = -6076570036496138923L;

	private final CTable mTable;

	CTableHeader(@NotNull final CTable aTable) {
		// The header is built on the table's column model, so header and body share one set of
		// columns.
		super(aTable.getColumnModel());
		mTable = aTable;

		setDefaultRenderer(new CTableHeaderCellRenderer(mTable));
		// String columns use a plain cell renderer that shows the cell value.
		mTable.setDefaultRenderer(String.class, new DefaultTableCellRenderer());
	}

	@Nullable
	CTableHeaderEntry getHeader(final int aColumnIndex) {
		final CColumn column = mTable.getMyModel().getColumnModel().getColumnByIndex(aColumnIndex);
		if (column != null) {
			return column.getHeader();
		}
		return null;
	}

	@Nullable
	CTableHeaderEntry getHeader(final String aColumnId) {
		final CColumn column = mTable.getMyModel().getColumnModel().getColumn(aColumnId);
		if (column != null) {
			return column.getHeader();
		}
		return null;
	}

	@NotNull
	CTableHeaderEntry getHeaderForced(final String aColumnId) {
		// Unlike the lookups above, this adds the column when the id is unknown instead of
		// returning null.
		final CColumn column = mTable.getMyModel().getColumnModel().getOrAddColumn(aColumnId);
		return column.getHeader();
	}

	@Nullable
	CTableHeaderEntry getHeaderOrNull(final int aColumnIndex) {
		return getHeader(aColumnIndex);
	}

	@Override
	public String getToolTipText(final MouseEvent aEvent) {
		// columnAtPoint gives a view index. Converting it to the model index keeps tooltips on the
		// right column after columns are moved.
		final int col = columnAtPoint(aEvent.getPoint());
		final int modelCol = getTable().convertColumnIndexToModel(col);
		CTableHeaderEntry header = getHeader(modelCol);

		if (header != null) {
			return header.getToolTip();
		}
		return null;
	}

	void setHeader(@NotNull final CEventTableHeader aEvent) {
		final String columnId = aEvent.getColumnId();

		final CTableHeaderEntry header = getHeaderForced(columnId);

		header.apply(aEvent);
	}

	public void fileArrived(final int aX, final ImageIcon aImage) {
		// aX is used directly as a column index. When no column has it, the image is dropped
		// without a repaint.
		CTableHeaderEntry e = getHeaderOrNull(aX);
		if (e != null) {
			e.setIcon(aImage);
			repaint();
		}
	}
}
