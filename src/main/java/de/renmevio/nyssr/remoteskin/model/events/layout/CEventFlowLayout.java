package de.renmevio.nyssr.remoteskin.model.events.layout;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;
import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;
import de.renmevio.nyssr.util.CUtilEnum;

import java.awt.FlowLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

	/**
	 * Describes a flow layout with its alignment and gaps
	 */
	public class CEventFlowLayout implements IRemoteSkinEvent {
		private static final String ALIGNMENT = "alignment";

		private static final String HORIZONTAL_GAP = "hgap";

		private static final String VERTICAL_GAP = "vgap";

		/**
		 * The alignment of a flow layout
		 */
		public enum EAlignment {
			/**
			 * Gets mapped to swing FlowLayout.CENTER
			 */
			center,
			/**
			 * Gets mapped to swing FlowLayout.LEFT
			 */
			left,
			/**
			 * Gets mapped to swing FlowLayout.RIGHT
			 */
			right,
			/**
			 * Gets mapped to swing FlowLayout.LEADING
			 */
			leading,
			/**
			 * Gets mapped to swing FlowLayout.TRAILING
			 */
			trailing
		}

		private static final EAlignment DEFAULT_ALIGNMENT = EAlignment.center;

		/**
		 * Five matches the gaps of a default java.awt.FlowLayout, unlike the zero default gaps of
		 * the other layouts here.
		 */
		private static final int DEFAULT_GAP = 5;

		private final EAlignment mAlignment;

		private final int mHorizontalGap;

		private final int mVerticalGap;

		/**
		 * @param aAlignment
		 *            the alignment enum value
		 */
		public CEventFlowLayout(@NotNull EAlignment aAlignment) {
			this(aAlignment, DEFAULT_GAP, DEFAULT_GAP);
		}

		/**
		 * Creates a flow layout with the default alignment and gaps
		 */
		public CEventFlowLayout() {
			this(DEFAULT_ALIGNMENT, DEFAULT_GAP, DEFAULT_GAP);
		}

		/**
		 * @param aAlignment
		 *            the alignment enum value
		 * @param aHorizontalGap
		 *            the horizontal gap
		 * @param aVerticalGap
		 *            the vertical gap
		 */
		public CEventFlowLayout(@NotNull EAlignment aAlignment, int aHorizontalGap, int aVerticalGap) {
			mAlignment = aAlignment;
			mHorizontalGap = aHorizontalGap;
			mVerticalGap = aVerticalGap;
		}

		/**
		 * @param aValue
		 *            the json object or string to scan for a valid flow layout
		 * @return the new flow layout
		 */
		@Nullable
		public static CEventFlowLayout create(@Nullable Object aValue) {
			if (aValue instanceof CJsonObject) {
				CJsonObject jo = (CJsonObject) aValue;
				EAlignment alignment = DEFAULT_ALIGNMENT;
				// A missing or non-string alignment keeps center rather than rejecting the whole
				// object.
				Object o = jo.getValue(ALIGNMENT);
				if (o instanceof String) {
					
					// center is the fallback for a name with no matching constant. Constant names
					// are lower case, as toJson writes them.
					alignment = CUtilEnum.fromString(EAlignment.class, (String) o, DEFAULT_ALIGNMENT);
					
				}
				int hGap = CUtilJsonInteger.fromJson(jo, HORIZONTAL_GAP, DEFAULT_GAP);
				int vGap = CUtilJsonInteger.fromJson(jo, VERTICAL_GAP, DEFAULT_GAP);
				return new CEventFlowLayout(alignment, hGap, vGap);
			} else if (aValue instanceof String) {
				
				// A bare string sets only the alignment. Both gaps stay at 5.
				EAlignment alignment = CUtilEnum.fromString(EAlignment.class, (String) aValue, DEFAULT_ALIGNMENT);
				
				return new CEventFlowLayout(alignment, DEFAULT_GAP, DEFAULT_GAP);
			} else if (aValue instanceof Boolean) {
				// Boolean true gives the same layout as the no-argument constructor. Boolean false
				// yields null.
				boolean enabled = (Boolean) aValue;
				if (enabled) {
					return new CEventFlowLayout(DEFAULT_ALIGNMENT, DEFAULT_GAP, DEFAULT_GAP);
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
			// Values equal to the defaults are left out, so alignment left with gaps (5, 10)
			// writes {"alignment":"left","vgap":10}. The default layout writes {}.
			if ((mAlignment != null) && (mAlignment != DEFAULT_ALIGNMENT)) {
				jo.put(ALIGNMENT, mAlignment.name());
			}

			if (mHorizontalGap != DEFAULT_GAP) {
				jo.put(HORIZONTAL_GAP, mHorizontalGap);
			}

			if (mVerticalGap != DEFAULT_GAP) {
				jo.put(VERTICAL_GAP, mVerticalGap);
			}
			return jo;
		}

		/**
		 * @return the alignment
		 */
		@NotNull
		public EAlignment getAlignment() {
			return mAlignment;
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

		/**
		 * @return the swing value for the alignment of the enum that is used in this class
		 */
		public int getSwingAlignment() {
			// Each constant maps to the FlowLayout constant of the same name.
			switch (mAlignment) {
			case center:
				return FlowLayout.CENTER;
			case left:
				return FlowLayout.LEFT;
			case right:
				return FlowLayout.RIGHT;
			case leading:
				return FlowLayout.LEADING;
			case trailing:
				return FlowLayout.TRAILING;
			default:
				// Not reached with the current constants, but the switch still needs a return
				// here.
				return FlowLayout.CENTER;
			}
		}

	}
