/*
 * Names six horizontal justification choices, including a default justification constant.
 */
package de.renmevio.nyssr.remoteskin.model.enums;

/**
 * The horizontal justification.
 */
public enum EHorizontalJustification
{
	left,
	center,
	right,
	leading,
	trailing,
	default_Justification
}
