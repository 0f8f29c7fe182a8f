/*
 * Holds constants for the text field JSON resource: its path, its '@' widget-set name, a panel id
 * and two numbered component and helper id pairs.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.json;

public class CWidgetSet_311 {
	private CWidgetSet_311(){}

	public static final String		JSON = "/json/311_TextField.json";
	public static final String 		WS_NAME = "@311_TextField";

	public static final String 		PANEL = "#311_Panel";

	/**
	 * Each COMPONENT id pairs with the HELPER id of the same number, here 002 and 003.
	 */
	public static final String 		COMPONENT_002 = "#311_Component_002";
	public static final String 		HELPER_002 = "#311_Helper_002";
	public static final String 		COMPONENT_003 = "#311_Component_003";
	public static final String 		HELPER_003 = "#311_Helper_003";
}
