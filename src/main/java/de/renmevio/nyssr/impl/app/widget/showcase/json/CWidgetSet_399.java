/*
 * Holds constants for the row JSON resource: its path, its '@' widget-set name, and '#' ids ending
 * in Component, Source and Desc.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.json;

public class CWidgetSet_399 {
	private CWidgetSet_399(){}

	public static final String		JSON = "/json/399_Row.json";
	public static final String 		WS_NAME = "@399_Row";

	public static final String 		COMPONENT = "#399_Component";
	public static final String 		SOURCE = "#399_Source";
	public static final String 		DECRIPTION = "#399_Desc";
}
