/*
 * Names three relations: after, before and child, as plain constants.
 */
package de.renmevio.nyssr.remoteskin.model.enums;

public enum ERelation
{
	after,
	before,
	child
}
