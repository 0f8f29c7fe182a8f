/*
 * Holds the 310_19 JSON resource path, its '@' widget-set name and the '#' id of its panel.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.json;

public class CWidgetSet_310_19 {
	private CWidgetSet_310_19(){}

	public static final String		JSON = "/json/310_19.json";
	public static final String 		WS_NAME = "@310_19";

	public static final String 		PANEL_MAIN = "#310_19_Panel";
}
