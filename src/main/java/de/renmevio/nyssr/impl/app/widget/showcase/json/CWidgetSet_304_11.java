/*
 * Holds the 304_11 JSON resource path, its '@' widget-set name and the '#' ids of a panel and a
 * list.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.json;

public class CWidgetSet_304_11 {
	private CWidgetSet_304_11(){}

	public static final String		JSON = "/json/304_11.json";
	public static final String 		WS_NAME = "@304_11";

	public static final String 		PANEL = "#304_11_Panel";
	public static final String 		LIST = "#304_11_List";
}
