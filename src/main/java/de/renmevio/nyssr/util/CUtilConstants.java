package de.renmevio.nyssr.util;

/**
 * Constants
 */
public class CUtilConstants
{
	/** NULL string pattern */
	public static final String NULL_STRING = "null";

	/** Delimiter between items */
	public static final char COLON = ',';

	/** How many items can be converted to string */
	public static final int MAX_SIZE_TO_STRING = 1000;
	/** How many items on 1 row to string */
	public static final int MAX_ITEMS_PER_LINE = 10;

	/** Hash prim number */
	public static final int HASH_PRIM = 911;

	/**
	 * Holds only constants, so the private constructor allows no instances and no outside
	 * subclasses.
	 */
	private CUtilConstants()
	{
	}
}
