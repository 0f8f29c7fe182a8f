/*
 * Defines two listener kinds, each carrying a distinct single-bit integer value.
 */
package de.renmevio.nyssr.impl.microservice.registry;

public enum EListenerType {
	ON_ANY_CHANGE (0b00000001),
	ON_NULL_OR_NOT_NULL (0b00000010);
	;
	
	private final int mValue;
	private EListenerType(int aValue) { mValue = aValue; }
	public int getValue() { return mValue; }
	
	/**
	 * Only 0b10 maps to ON_NULL_OR_NOT_NULL; every other integer, including 0 or unknown bits,
	 * falls back to ON_ANY_CHANGE.
	 */
	public static EListenerType fromInt(int aValue) {
		switch (aValue) {
			case 0b00000010: return ON_NULL_OR_NOT_NULL;
		}
		return ON_ANY_CHANGE;
	}

}
