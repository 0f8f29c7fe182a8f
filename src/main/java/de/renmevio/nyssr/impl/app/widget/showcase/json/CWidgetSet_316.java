/*
 * Holds constants for the list box JSON resource: its path, its '@' widget-set name, a panel id
 * and six numbered groups of list box and helper ids.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.json;

public class CWidgetSet_316 {
	private CWidgetSet_316(){}

	public static final String		JSON = "/json/316_ListBox.json";
	public static final String 		WS_NAME = "@316_ListBox";

	public static final String 		PANEL = "#316_Panel_Main";

	/**
	 * Groups run from 4 to 9: LIST_BOX_n is '#316_Component_n', and each helper id carries the
	 * same n, with a letter suffix in groups 5, 6 and 8.
	 */
	public static final String 		LIST_BOX_4 = "#316_Component_4";
	public static final String 		COMBO_BOX_4 = "#316_Helper_4";

	public static final String 		LIST_BOX_5 = "#316_Component_5";
	public static final String 		HELPER_5b = "#316_Helper_5b";
	public static final String 		HELPER_5d = "#316_Helper_5d";

	public static final String 		LIST_BOX_6 = "#316_Component_6";
	public static final String 		HELPER_6a = "#316_Helper_6a";
	public static final String 		HELPER_6b = "#316_Helper_6b";

	public static final String 		LIST_BOX_7 = "#316_Component_7";
	public static final String 		COMBO_BOX_7 = "#316_Helper_7";

	public static final String 		LIST_BOX_8 = "#316_Component_8";
	public static final String 		HELPER_8b = "#316_Helper_8b";

	/**
	 * Group 9 adds a scroll-pane id, '#316_ScrollComponent_9', next to its list box and helper.
	 */
	public static final String 		SCROLL_PANE_9 = "#316_ScrollComponent_9";
	public static final String 		LIST_BOX_9 = "#316_Component_9";
	public static final String 		HELPER_9 = "#316_Helper_9";
}
