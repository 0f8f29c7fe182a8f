/*
 * Names tree selection modes: disabled plus single, single-interval and multiple-intervals.
 */
package de.renmevio.nyssr.remoteskin.model.enums;

public enum ETreeSelectionMode
{
	disabled,
	single,
	singleinterval,
	multipleintervals
}
