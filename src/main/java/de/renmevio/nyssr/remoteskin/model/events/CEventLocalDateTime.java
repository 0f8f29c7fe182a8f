/*
 * Wraps a LocalDateTime that travels as a string, parsed and formatted through CUtilLocalDateTime.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.util.time.CUtilLocalDateTime;

import java.time.LocalDateTime;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventLocalDateTime implements IRemoteSkinEvent {

	private final LocalDateTime mValue;

	public CEventLocalDateTime(@NotNull LocalDateTime aValue) {
		super();
		mValue = aValue;
	}
	
	@Nullable
	public static CEventLocalDateTime create(@Nullable Object aValue) {
		if (aValue instanceof String) {
			String value = (String)aValue;
			// Non-strings and empty strings give null, and a non-empty string goes to the parser
			// with no further check.
			if (!value.isEmpty()) {
				LocalDateTime localDateTime = CUtilLocalDateTime.fromString(value);
				return new CEventLocalDateTime(localDateTime);
			}
		}
		return null;
	}

	@NotNull
	public LocalDateTime getLocalDateTime() {
		return mValue;
	}

	@Override
	@NotNull
	public Object toJson() {
		// The JSON form is a plain string, not an object.
		return CUtilLocalDateTime.toString(mValue);
	}
	
	
}
