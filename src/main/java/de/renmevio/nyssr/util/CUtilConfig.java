package de.renmevio.nyssr.util;

/** Utilities for config files
 *
 */
public final class CUtilConfig
{
	/** delimiter for numerical series */
	public static final String DELIMITER = ",";

	/**
	 * Start, key/value separator and end characters of a config record.
	 */
	public static final char RECORD_START = '{';
	public static final char RECORD_DELIMITER = '=';
	public static final char RECORD_END = '}';

	private CUtilConfig()
	{

	}
}
