/*
 * Names tab placements: four sides plus an unknown first constant.
 */
package de.renmevio.nyssr.remoteskin.model.enums;

public enum ETabPlacement
{
	unknown,
	top,
	left,
	right,
	bottom
}
