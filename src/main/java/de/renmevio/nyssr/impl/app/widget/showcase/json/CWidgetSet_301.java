/*
 * Holds constants for a slider JSON resource: its path, its '@' widget-set name and the '#' ids of
 * a main panel and two components.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.json;

public class CWidgetSet_301 {
	private CWidgetSet_301(){}

	/**
	 * Compile-time constants like these are inlined into the classes that use them, so changing a
	 * value needs those classes recompiled.
	 */
	public static final String		JSON = "/json/301_Slider.json";
	public static final String 		WS_NAME = "@301_Slider";

	public static final String 		PANEL_MAIN = "#301_Panel_Main";

	public static final String 		WID_COMPONENT_310 = "#301_Component_010";
	public static final String 		WID_COMPONENT_311 = "#301_Component_011";
}
