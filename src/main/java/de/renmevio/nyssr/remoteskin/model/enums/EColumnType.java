package de.renmevio.nyssr.remoteskin.model.enums;

/**
 * The column type for the table
 */
public enum EColumnType
{
	/** Column with strings */
	text,

	/** Column with boolean values */
	bool,

	/** Column with non-floating point values */
	integer,

	/** Column with floating point values */
	decimal
}
