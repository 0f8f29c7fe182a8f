package de.renmevio.nyssr.remoteskin.model.events.layout;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;
import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

	/**
	 * Describes a card layout with its gaps
	 */
	public class CEventCardLayout implements IRemoteSkinEvent {
		private static final String HGAP = "hgap";

		private static final String VGAP = "vgap";

		private static final int DEFAULT_GAP = 0;

		/**
		 * Both gaps are final and taken as given, without a range check.
		 */
		private final int mHorizontalGap;

		private final int mVerticalGap;

		/**
		 * creates a new card layout with default gaps of zero
		 */
		public CEventCardLayout() {
			mHorizontalGap = DEFAULT_GAP;
			mVerticalGap = DEFAULT_GAP;
		}

		/**
		 * Creates a new card layout with given values for the horizontal and the vertical gap
		 * 
		 * @param aHorizontalGap
		 *            the horizontal gap
		 * @param aVerticalGap
		 *            the vertical gap
		 */
		public CEventCardLayout(int aHorizontalGap, int aVerticalGap) {
			mHorizontalGap = aHorizontalGap;
			mVerticalGap = aVerticalGap;
		}

		/**
		 * creates the card layout from a json object
		 * 
		 * @param aValue
		 *            json object
		 * @return the new card layout
		 */
		public static CEventCardLayout create(@Nullable Object aValue) {
			// A JSON object gives its gaps and Boolean true gives zero gaps. Boolean false, null
			// or any other type yields null.
			if (aValue instanceof CJsonObject) {
				CJsonObject jo = (CJsonObject) aValue;
				
				int hGap = CUtilJsonInteger.fromJson(jo, HGAP, DEFAULT_GAP);
				
				int vGap = CUtilJsonInteger.fromJson(jo, VGAP, DEFAULT_GAP);
				return new CEventCardLayout(hGap, vGap);
			} else if (aValue instanceof Boolean) {
				boolean enabled = (Boolean) aValue;
				if (enabled) {
					return new CEventCardLayout();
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
			// Zero gaps are left out, so the default card layout writes {} and gaps (3, 0) write
			// {"hgap":3}. Missing keys read back as zero.
			if (mHorizontalGap != DEFAULT_GAP) {
				jo.put(HGAP, mHorizontalGap);
			}

			if (mVerticalGap != DEFAULT_GAP) {
				jo.put(VGAP, mVerticalGap);
			}
			return jo;
		}

		/**
		 * @return the horizontal gap for the card layout
		 */
		public int getHorizontalGap() {
			return mHorizontalGap;
		}

		/**
		 * @return the vertical gap for the card layout
		 */
		public int getVerticalGap() {
			return mVerticalGap;
		}

	}
