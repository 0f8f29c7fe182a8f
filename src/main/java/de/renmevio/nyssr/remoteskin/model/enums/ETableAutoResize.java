/*
 * Names five table auto-resize modes, starting with off.
 */
package de.renmevio.nyssr.remoteskin.model.enums;

public enum ETableAutoResize
{
	off,
	nextColumn,
	subsequentColumns,
	lastColumn,
	allColumns
}
