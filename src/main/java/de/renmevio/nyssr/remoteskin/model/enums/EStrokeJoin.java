package de.renmevio.nyssr.remoteskin.model.enums;

/**
 * Join values for a stroke definition
 */
public enum EStrokeJoin
{
	/** Unknown join */
	unknown,

	/** ~= tensioned shape */
	miter,

	/** ~= round */
	round,

	/** ~= cut */
	bevel
}
