/*
 * Names window states: unknown, normal, iconified and three maximized variants.
 */
package de.renmevio.nyssr.remoteskin.model.enums;

public enum EWindowState
{
	unknown,
	normal,
	iconified,
	maximized_horizontal,
	maximized_vertical,
	maximized_both
}
