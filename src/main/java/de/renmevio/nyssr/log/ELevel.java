/*
 * Defines the log levels and turns a case-insensitive name into one.
 */
package de.renmevio.nyssr.log;

/**
 * The available levels for logging.
 */
public enum ELevel {
	TRACE,
	DEBUG,
	INFO,
	WARN,
	ERROR,
	OFF;

	public static ELevel convert( String aValue, ELevel aDefault ) {
		final var value = aValue.toUpperCase( java.util.Locale.ROOT );
		try {
			return valueOf( value );
		} catch ( IllegalArgumentException aE ) {
			// Any unmatched name, including an empty one, returns aDefault.
			return aDefault;
		}
	}
}
