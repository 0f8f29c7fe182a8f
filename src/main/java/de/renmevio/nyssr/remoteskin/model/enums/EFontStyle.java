/*
 * Names font styles: unknown, plain, bold and italic, as plain constants.
 */
package de.renmevio.nyssr.remoteskin.model.enums;

public enum EFontStyle
{
	unknown,
	plain,
	bold,
	italic
}
