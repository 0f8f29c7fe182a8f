/*
 * Names seven vertical justification choices, including a default justification constant.
 */
package de.renmevio.nyssr.remoteskin.model.enums;

/**
 * The vertical justification
 */
public enum EVerticalJustification
{
	above_top,
	top,
	below_top,
	above_bottom,
	bottom,
	below_bottom,
	default_justification
}
