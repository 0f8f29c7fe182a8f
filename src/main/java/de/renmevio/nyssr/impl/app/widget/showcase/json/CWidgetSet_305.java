/*
 * Holds the button JSON resource path, its '@' widget-set name and the '#' id of its main panel.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.json;

public class CWidgetSet_305 {
	private CWidgetSet_305(){}

	public static final String		JSON = "/json/305_Button.json";
	public static final String 		WS_NAME = "@305_Button";

	public static final String 		PANEL_MAIN = "#305_Panel_Main";
}
