/*
 * Holds the names for widget set 900: its JSON resource path, the set name, and the panel and list
 * widget names; it is never instantiated.
 */
package de.renmevio.nyssr.impl.dialog.property.editor;

public class CWidgetSet_900 {

	public static final String JSON             = "/json/900_Main.json";
	public static final String WS_NAME          = "@900_Main";
	public static final String PANEL_MAIN       = "#900_Panel_Main";
	public static final String USER_LIST        = "#900_List";

	private CWidgetSet_900() {}

}
