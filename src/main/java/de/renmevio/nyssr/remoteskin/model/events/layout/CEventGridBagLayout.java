package de.renmevio.nyssr.remoteskin.model.events.layout;

import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

	/**
	 * The only idea of a grid bag layout is to initialize the container with a GridBagLayout that accepts
	 * constraints
	 */
	public class CEventGridBagLayout implements IRemoteSkinEvent {

		/**
		 * @param aValue
		 *            the value from the json to indicate if the layout is used
		 * @return the new grid bag layout, or null if the parameter is not the boolean value true
		 */
		@Nullable
		public static CEventGridBagLayout create(@Nullable Object aValue) {
			// Only Boolean true creates the layout, since it holds no settings. A JSON object or
			// anything else yields null.
			if (aValue instanceof Boolean) {
				boolean enabled = (Boolean) aValue;
				if (enabled) {
					return new CEventGridBagLayout();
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
			// Written as true so that create reads it back.
			return Boolean.valueOf(true);
		}

	}
