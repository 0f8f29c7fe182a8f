/*
 * Wraps one int that can be read from an {"integer": n} object, a boxed Integer or a numeric
 * string, and is always written back in the object form.
 */
package de.renmevio.nyssr.remoteskin.model.events;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;
import de.renmevio.nyssr.util.CUtilInteger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventInteger implements IRemoteSkinEvent {
	
	public static final String INTEGER = "integer";

	private final int mValue;

	public CEventInteger(int aValue) {
		super();
		mValue = aValue;
	}

	@Nullable
	public static CEventInteger create(@Nullable Object aValue) {
		if (aValue instanceof CJsonObject) {
			CJsonObject jo = (CJsonObject)aValue;

			// Integer.MIN_VALUE doubles as the marker for a missing value, so an object or string
			// that carries exactly that number is rejected and create returns null.
			int value = CUtilJsonInteger.fromJson(jo, INTEGER, Integer.MIN_VALUE);
			if (value != Integer.MIN_VALUE) {
				return new CEventInteger(value);
			}
		} else if (aValue instanceof Integer) {
			// A boxed Integer is taken as it is, so on this path MIN_VALUE is accepted.
			int value = (int)aValue;
			return new CEventInteger(value);
		} else if (aValue instanceof String) {
			int value = CUtilInteger.fromObject(aValue, Integer.MIN_VALUE);
			if (value != Integer.MIN_VALUE) {
				return new CEventInteger(value);
			}
		}
		// Any other input type, including null, gives null.
		return null;
	}

	public int getValue() {
		return mValue;
	}

	@Override
	@NotNull
	public Object toJson() {
		CJsonObject jo = new CJsonObject(true);
		jo.put(INTEGER, mValue);
		return jo;
	}
	
	
	
	
}
