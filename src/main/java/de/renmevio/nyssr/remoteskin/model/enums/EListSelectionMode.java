/*
 * Names three list selection modes, from single to multiple intervals.
 */
package de.renmevio.nyssr.remoteskin.model.enums;

public enum EListSelectionMode
{
	single,
	singleinterval,
	multipleintervals
}
