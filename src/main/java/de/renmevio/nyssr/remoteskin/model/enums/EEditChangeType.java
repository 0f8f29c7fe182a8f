/*
 * Names five kinds of edit change, with unknown as the first constant.
 */
package de.renmevio.nyssr.remoteskin.model.enums;

public enum EEditChangeType
{
	unknown,
	insert,
	remove,
	change,
	structure
}
