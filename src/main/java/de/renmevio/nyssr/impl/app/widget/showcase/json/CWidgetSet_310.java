/*
 * Holds the radio button JSON resource path, its '@' widget-set name and the '#' id of its main
 * panel.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.json;

public class CWidgetSet_310 {
	private CWidgetSet_310(){}

	public static final String		JSON = "/json/310_RadioButton.json";
	public static final String 		WS_NAME = "@310_RadioButton";

	public static final String 		PANEL_MAIN = "#310_Panel_Main";
}
