/*
 * Holds the basics JSON resource path, its '@' widget-set name and the '#' id of its main panel.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.json;

public class CWidgetSet_307 {
	private CWidgetSet_307(){}

	public static final String		JSON = "/json/307_Basics.json";
	public static final String 		WS_NAME = "@307_Basics";

	public static final String 		PANEL_MAIN = "#307_Panel_Main";
}
