/*
 * Holds constants for a toolbar showcase: a main JSON resource with its '@' widget-set name and
 * panel id, plus six numbered toolbar resources, 01 to 06. Resources 01 to 04 each add an '@'
 * widget-set name and a '#' toolbar id. Resources 01 to 03 also name a button or label. Resources
 * 05 and 06 declare only a path.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.json;

public class CWidgetSet_313 {
	private CWidgetSet_313(){}

	public static final String		JSON = "/json/313_Toolbar.json";
	public static final String 		WS_NAME = "@313_Toolbar";

	public static final String 		PANEL= "#313_Panel";

	public static final String 		JSON_01 = "/json/313_01_Toolbar.json";
	public static final String 		WS_NAME_01 = "@313_01_Toolbar";
	public static final String 		TOOLBAR_001 = "#313_01_Toolbar";
	/**
	 * Its value uses the shared '#313_Helper_' form rather than the '#313_01_' form of
	 * TOOLBAR_001.
	 */
	public static final String 		BUTTON_001 = "#313_Helper_001";

	public static final String 		JSON_02 = "/json/313_02_Toolbar.json";
	public static final String 		WS_NAME_02 = "@313_02_Toolbar";
	public static final String 		TOOLBAR_002 = "#313_02_Toolbar";
	public static final String 		BUTTON1_002 = "#313_02_Button1";
	/**
	 * The label ids use the shared '#313_Helper_' prefix, while the button ids use the resource's
	 * own '#313_02_' or '#313_03_' prefix.
	 */
	public static final String 		LABEL_002 = "#313_Helper_002";

	public static final String 		JSON_03 = "/json/313_03_Toolbar.json";
	public static final String 		WS_NAME_03 = "@313_03_Toolbar";
	public static final String 		TOOLBAR_003 = "#313_03_Toolbar";
	public static final String 		BUTTON1_003 = "#313_03_Button1";
	public static final String 		LABEL_003 = "#313_Helper_003";

	public static final String 		JSON_04 = "/json/313_04_Toolbar.json";
	public static final String 		WS_NAME_04 = "@313_04_Toolbar";
	public static final String 		TOOLBAR_004 = "#313_04_Toolbar";

	public static final String 		JSON_05 = "/json/313_05_Toolbar.json";

	public static final String 		JSON_06 = "/json/313_06_Toolbar.json";
}
