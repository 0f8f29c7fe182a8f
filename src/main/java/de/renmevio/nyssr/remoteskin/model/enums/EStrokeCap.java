package de.renmevio.nyssr.remoteskin.model.enums;

/**
 * Cap values for a stroke definition.
 */
public enum EStrokeCap
{
	/** Unknown cap */
	unknown,

	/** No extension */
	butt,

	/** Extended by the strokes width */
	round,

	/**
	 * Constant names are case sensitive for valueOf(); keep spelling when renaming.
	 */
	square
}
