/*
 * Holds constants for the dialogs JSON resource: its path, its '@' widget-set name, a panel id and
 * five numbered button and helper id pairs.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.json;

public class CWidgetSet_312 {
	private CWidgetSet_312(){}

	public static final String		JSON = "/json/312_Dialogs.json";
	public static final String 		WS_NAME = "@312_Dialogs";

	/**
	 * The panel id ends in _Panel, while the widget ids below use the '#312_Component_' and
	 * '#312_Helper_' forms.
	 */
	public static final String 		PANEL = "#312_Panel";

	/**
	 * BUTTON_n holds the id '#312_Component_n' and sits beside HELPER_n with the same n, for n
	 * from 001 to 005.
	 */
	public static final String 		BUTTON_001 = "#312_Component_001";
	public static final String 		HELPER_001 = "#312_Helper_001";

	public static final String 		BUTTON_002 = "#312_Component_002";
	public static final String 		HELPER_002 = "#312_Helper_002";

	public static final String 		BUTTON_003 = "#312_Component_003";
	public static final String 		HELPER_003 = "#312_Helper_003";

	public static final String 		BUTTON_004 = "#312_Component_004";
	public static final String 		HELPER_004 = "#312_Helper_004";

	public static final String 		BUTTON_005 = "#312_Component_005";
	public static final String 		HELPER_005 = "#312_Helper_005";

}
