/*
 * Holds the table JSON resource path, its '@' widget-set name and the '#' id of its main panel.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.json;

public class CWidgetSet_303 {
	private CWidgetSet_303(){}

	public static final String		JSON = "/json/303_Table.json";
	public static final String 		WS_NAME = "@303_Table";

	public static final String 		PANEL_MAIN = "#303_Panel_Main";
}
