/*
 * Holds the label JSON resource path, its '@' widget-set name and the '#' id of its main panel.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.json;

public class CWidgetSet_308 {
	private CWidgetSet_308(){}

	public static final String		JSON = "/json/308_Label.json";
	public static final String 		WS_NAME = "@308_Label";

	public static final String 		PANEL_MAIN = "#308_Panel_Main";
}
