/*
 * Holds constants for the 304_10 JSON resource: its path, its '@' widget-set name and the '#' ids
 * of a panel and two widgets.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.json;

public class CWidgetSet_304_10 {
	private CWidgetSet_304_10(){}

	public static final String		JSON = "/json/304_10.json";
	public static final String 		WS_NAME = "@304_10";

	public static final String 		PANEL = "#304_10_Panel";

	/**
	 * Both widget ids share the '#304_10_' prefix used by the panel.
	 */
	public static final String 		ID = "#304_10_ID";
	public static final String 		VALUE = "#304_10_Value";
}
