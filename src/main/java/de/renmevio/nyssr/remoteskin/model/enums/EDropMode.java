/*
 * Names four drop mode choices as plain constants without extra data.
 */
package de.renmevio.nyssr.remoteskin.model.enums;

public enum EDropMode
{
	useSelection,
	on,
	insert,
	onOrInsert
}
