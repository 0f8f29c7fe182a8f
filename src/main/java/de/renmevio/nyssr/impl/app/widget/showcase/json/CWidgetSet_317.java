/*
 * Holds the combo box JSON resource path, its '@' widget-set name and the '#' ids of a main panel,
 * two combo boxes and one helper.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.json;

public class CWidgetSet_317 {
	private CWidgetSet_317(){}

	public static final String		JSON = "/json/317_ComboBox.json";
	public static final String 		WS_NAME = "@317_ComboBox";

	public static final String 		PANEL = "#317_Panel_Main";

	public static final String 		COMBO_BOX_1 = "#317_Component_1";

	public static final String 		COMBO_BOX_2 = "#317_Component_2";
	public static final String 		HELPER_2 = "#317_Helper_2";
}
