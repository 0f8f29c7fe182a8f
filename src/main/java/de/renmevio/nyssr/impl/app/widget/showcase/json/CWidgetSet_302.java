/*
 * Holds constants for the spinner JSON resource: its path, its '@' widget-set name and the '#' ids
 * of a main panel and two components.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.json;

//302_Spinner
public class CWidgetSet_302 {
	/**
	 * Private, so code outside this class cannot create an instance; only the static fields are
	 * usable.
	 */
	private CWidgetSet_302(){}

	public static final String		JSON = "/json/302_Spinner.json";
	public static final String 		WS_NAME = "@302_Spinner";

	public static final String 		PANEL_MAIN = "#302_Panel_Main";

	public static final String 		WID_COMPONENT_310 = "#302_Component_010";
	public static final String 		WID_COMPONENT_311 = "#302_Component_011";
}
