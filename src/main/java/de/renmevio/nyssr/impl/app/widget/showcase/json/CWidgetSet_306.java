/*
 * Holds the border JSON resource path, its '@' widget-set name and the '#' id of its main panel.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.json;

public class CWidgetSet_306 {
	private CWidgetSet_306(){}

	public static final String		JSON = "/json/306_Border.json";
	public static final String 		WS_NAME = "@306_Border";

	public static final String 		PANEL_MAIN = "#306_Panel_Main";
}
