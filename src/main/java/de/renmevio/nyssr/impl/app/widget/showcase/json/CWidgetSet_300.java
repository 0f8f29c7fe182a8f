/*
 * Holds constants for the main frame's JSON definition: the resource path, an instance name, the
 * '@' widget-set name and '#'-prefixed widget ids.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.json;

public class CWidgetSet_300 {
	private CWidgetSet_300(){}

	public static final String		JSON = "/json/300_MainFrame.json";
	/**
	 * A plain name with no '@' or '#' prefix, unlike every other value in this class.
	 */
	public static final String 		INSTANCE = "main";
	public static final String 		WS_NAME = "@300_MainFrame";

	public static final String		MAINFRAME = "#300_MainFrame";
	public static final String		LIST = "#300_List";
	public static final String		RIGHT_PANEL = "#300_Right_Panel";
	public static final String		MESSAGE_PANEL = "#300_Panel_Message";
}
