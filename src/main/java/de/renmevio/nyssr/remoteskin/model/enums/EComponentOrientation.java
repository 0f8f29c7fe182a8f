/*
 * Names four component orientation choices as plain constants without extra data.
 */
package de.renmevio.nyssr.remoteskin.model.enums;

public enum EComponentOrientation
{
	WesternEurope,
	MiddleEast,
	JapaneseChineseKorean,
	Mongolian
}
