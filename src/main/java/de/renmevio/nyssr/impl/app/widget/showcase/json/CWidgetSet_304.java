/*
 * Holds the tree JSON resource path, its '@' widget-set name and the '#' id of its main panel.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.json;

public class CWidgetSet_304 {
	private CWidgetSet_304(){}

	public static final String		JSON = "/json/304_Tree.json";
	public static final String 		WS_NAME = "@304_Tree";

	public static final String 		PANEL_MAIN = "#304_Panel_Main";
}
