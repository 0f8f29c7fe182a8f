/*
 * Names three list box layouts: vertical and two wrapping variants.
 */
package de.renmevio.nyssr.remoteskin.model.enums;

public enum EListBoxLayout
{
	vertical,
	horizontalWrap,
	verticalWrap
}
