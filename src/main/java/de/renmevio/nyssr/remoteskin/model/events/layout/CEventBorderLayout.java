package de.renmevio.nyssr.remoteskin.model.events.layout;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;
import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

	/**
	 * Describes a border layout with its gaps
	 */
	public class CEventBorderLayout implements IRemoteSkinEvent {
		private static final String HGAP = "hgap";

		private static final String VGAP = "vgap";

		private static final int DEFAULT_GAP = 0;

		/**
		 * Both gaps are final and set once. Values are taken as given, with no range check.
		 */
		private final int mHorizontalGap;

		private final int mVerticalGap;

		/**
		 * Creates a border layout with the default horizontal and vertical gaps of zero
		 */
		public CEventBorderLayout() {
			mHorizontalGap = DEFAULT_GAP;
			mVerticalGap = DEFAULT_GAP;
		}

		/**
		 * Creates a border layout with the given horizontal and vertical gap values
		 * 
		 * @param aHorizontalGap
		 *            the horizontal gap
		 * @param aVerticalGap
		 *            the vertical gap
		 */
		public CEventBorderLayout(int aHorizontalGap, int aVerticalGap) {
			mHorizontalGap = aHorizontalGap;
			mVerticalGap = aVerticalGap;
		}

		/**
		 * Creates a BorderLayout, determined from the given json object
		 * 
		 * @param aValue
		 *            the json object specifying the layout
		 * @return the layout
		 */
		public static CEventBorderLayout create(@Nullable Object aValue) {
			// A JSON object gives explicit gaps and Boolean true gives zero gaps. Boolean false,
			// null or any other type yields null.
			if (aValue instanceof CJsonObject) {
				CJsonObject jo = (CJsonObject) aValue;
				
				int hGap = CUtilJsonInteger.fromJson(jo, HGAP, DEFAULT_GAP);
				
				int vGap = CUtilJsonInteger.fromJson(jo, VGAP, DEFAULT_GAP);
				return new CEventBorderLayout(hGap, vGap);
				
			} else if (aValue instanceof Boolean) {
				boolean enabled = (Boolean) aValue;
				if (enabled) {
					return new CEventBorderLayout();
				}
			}
			return null;
		}

		/**
		 * @see de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent#toJson()
		 */
		@Override
		@NotNull
		public Object toJson() {
			CJsonObject jo = new CJsonObject(true);
			// Zero gaps are omitted, so the default layout writes {} and gaps (0, 4) write
			// {"vgap":4}. create reads omitted keys back as zero.
			if (mHorizontalGap != DEFAULT_GAP) {
				jo.put(HGAP, mHorizontalGap);
			}

			if (mVerticalGap != DEFAULT_GAP) {
				jo.put(VGAP, mVerticalGap);
			}
			return jo;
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
