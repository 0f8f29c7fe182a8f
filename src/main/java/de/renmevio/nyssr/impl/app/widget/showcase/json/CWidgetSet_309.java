/*
 * Holds the check box JSON resource path, its '@' widget-set name and the '#' id of its main
 * panel.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.json;

public class CWidgetSet_309 {
	private CWidgetSet_309(){}

	public static final String		JSON = "/json/309_CheckBox.json";
	public static final String 		WS_NAME = "@309_CheckBox";

	public static final String 		PANEL_MAIN = "#309_Panel_Main";
}
