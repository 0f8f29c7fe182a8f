package de.renmevio.nyssr.remoteskin.model.events.layout;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;
import de.renmevio.nyssr.util.CUtilEnum;

import javax.swing.BoxLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

	/**
	 * Describes a box layout with its axis
	 */
	public class CEventBoxLayout implements IRemoteSkinEvent {
		private static final String AXIS = "axis";

		/**
		 * The axis of a box layout
		 */
		public enum EAxis {
			/**
			 * The constant names are the wire format: create matches them and toJson writes
			 * name(), so renaming one breaks existing JSON.
			 */
			x,
			y,
			line,
			page
		};

		private final EAxis mAxis;

		/**
		 * @param aAxis
		 *            the axis of the layout
		 */
		public CEventBoxLayout(@NotNull EAxis aAxis) {
			mAxis = aAxis;
		}

		/**
		 * @param aValue
		 *            the axis name or a json object containing it
		 * @return new box layout object, or null if the parameter value is not a valid box layout definition
		 */
		@Nullable
		public static CEventBoxLayout create(@Nullable Object aValue) {
			if (aValue instanceof String) {
				
				// EAxis.x is passed as the fallback for a name with no matching constant.
				EAxis axis = CUtilEnum.fromString(EAxis.class, (String) aValue, EAxis.x);
				return new CEventBoxLayout(axis);
				
			} else if (aValue instanceof CJsonObject) {
				CJsonObject jo = (CJsonObject) aValue;
				Object o = jo.getValue(AXIS);
				// An object whose axis is missing or not a string yields null. A bare string
				// always yields a layout.
				if (o instanceof String) {
					
					EAxis axis = CUtilEnum.fromString(EAxis.class, (String) o, EAxis.x);
					return new CEventBoxLayout(axis);
					
				}
			}
			return null;
		}

		/**
		 * @return the axis
		 */
		@NotNull
		public EAxis getAxis() {
			return mAxis;
		}

		/**
		 * @see de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent#toJson()
		 */
		@NotNull
		@Override
		public Object toJson() {
			CJsonObject jo = new CJsonObject(true);
			// Always written in object form, even when the layout came from a bare string.
			jo.put(AXIS, mAxis.name());
			return jo;
		}

		/**
		 * @return the axis needed by a java swing component
		 */
		public int getSwingAxis() {
			switch (mAxis) {
			case x:
				return BoxLayout.X_AXIS;
			case y:
				return BoxLayout.Y_AXIS;
			case line:
				return BoxLayout.LINE_AXIS;
			case page:
				return BoxLayout.PAGE_AXIS;
			// Not reached with the current constants, but the switch still needs a return here.
			default:
				return BoxLayout.X_AXIS;
			}
		}
	}
