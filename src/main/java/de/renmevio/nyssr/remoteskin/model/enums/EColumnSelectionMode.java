package de.renmevio.nyssr.remoteskin.model.enums;

/** the column selection mode */
public enum EColumnSelectionMode
{
	/**
	 * The constant names are used exactly as written by name() and valueOf().
	 */
	single,
	singleinterval,
	multipleintervals
}
