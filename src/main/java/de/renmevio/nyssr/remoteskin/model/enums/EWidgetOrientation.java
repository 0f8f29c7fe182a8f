/*
 * Names the two widget orientations: horizontal and vertical.
 */
package de.renmevio.nyssr.remoteskin.model.enums;

public enum EWidgetOrientation
{
	horizontal,
	vertical
}
