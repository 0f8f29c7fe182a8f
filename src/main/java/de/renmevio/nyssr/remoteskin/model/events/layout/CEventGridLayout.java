package de.renmevio.nyssr.remoteskin.model.events.layout;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;
import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

	/**
	 * Describes a grid layout with its rows, columns and gaps
	 */
	public class CEventGridLayout implements IRemoteSkinEvent {

		private static final String ROWS = "rows";

		private static final String COLUMNS = "columns";

		private static final String HGAP = "hgap";

		private static final String VGAP = "vgap";

		private static final int DEFAULT_GAP = 0;

		/**
		 * One row and zero columns follow the no-argument java.awt.GridLayout, where zero columns
		 * means any number of columns.
		 */
		private static final int DEFAULT_ROWS = 1;

		private static final int DEFAULT_COLUMNS = 0;

		private final int mRows;

		private final int mColumns;

		private final int mHorizontalGap;

		private final int mVerticalGap;

		/**
		 * creates the grid layout with rows = 1 columns not defined, horizontal and vertical gap zero
		 */
		public CEventGridLayout() {
			mRows = DEFAULT_ROWS;
			mColumns = DEFAULT_COLUMNS;
			mHorizontalGap = DEFAULT_GAP;
			mVerticalGap = DEFAULT_GAP;
		}

		/**
		 * Creates a grid layout from the given values
		 * 
		 * @param aRows
		 *            the number of rows that will be used
		 * @param aColumns
		 *            the number of columns that will be used,or zero if columns are unspecified
		 * @param aHorizontalGap
		 *            the horizontal gap
		 * @param aVerticalGap
		 *            the vertical gap
		 */
		public CEventGridLayout(int aRows, int aColumns, int aHorizontalGap, int aVerticalGap) {
			mRows = aRows;
			mColumns = aColumns;
			mHorizontalGap = aHorizontalGap;
			mVerticalGap = aVerticalGap;
		}

		/**
		 * @param aValue
		 *            the json object or boolean specifying the layout
		 * @return the new grid layout
		 */
		@Nullable
		public static CEventGridLayout create(@Nullable Object aValue) {
			if (aValue instanceof CJsonObject) {
				CJsonObject jo = (CJsonObject) aValue;
				
				// Each missing key takes its own default, so {"columns":3} gives 1 row, 3 columns
				// and zero gaps.
				int rows = CUtilJsonInteger.fromJson(jo, ROWS, DEFAULT_ROWS);
				int columns = CUtilJsonInteger.fromJson(jo, COLUMNS, DEFAULT_COLUMNS);
				int hGap = CUtilJsonInteger.fromJson(jo, HGAP, DEFAULT_GAP);
				int vGap = CUtilJsonInteger.fromJson(jo, VGAP, DEFAULT_GAP);
				
				return new CEventGridLayout(rows, columns, hGap, vGap);
				
			} else if (aValue instanceof Boolean) {
				// Boolean true gives the default grid. Boolean false or any other non-object
				// yields null.
				boolean enabled = (Boolean) aValue;
				if (enabled) {
					return new CEventGridLayout();
				}
			}
			return null;
		}

		/**
		 * @see de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent#toJson()
		 */
		@NotNull
		@Override
		public Object toJson() {
			CJsonObject jo = new CJsonObject(true);
			// Only values differing from the defaults are written. The default grid writes {}, and
			// (2, 3, 0, 4) writes {"rows":2,"columns":3,"vgap":4}, which create reads back
			// unchanged.
			if (mRows != DEFAULT_ROWS) {
				jo.put(ROWS, mRows);
			}

			if (mColumns != DEFAULT_COLUMNS) {
				jo.put(COLUMNS, mColumns);
			}

			if (mHorizontalGap != DEFAULT_GAP) {
				jo.put(HGAP, mHorizontalGap);
			}

			if (mVerticalGap != DEFAULT_GAP) {
				jo.put(VGAP, mVerticalGap);
			}
			return jo;
		}

		/**
		 * defines the number of rows that will be used
		 * 
		 * @return the number of rows that will be used
		 */
		public int getRows() {
			return mRows;
		}

		/**
		 * @return the number of columns that will be created
		 */
		public int getColumns() {
			return mColumns;
		}

		/**
		 * @return the horizontal gap
		 */
		public int getHorizontalGap() {
			return mHorizontalGap;
		}

		/**
		 * @return the vertical gap
		 */
		public int getVerticalGap() {
			return mVerticalGap;
		}

	}
