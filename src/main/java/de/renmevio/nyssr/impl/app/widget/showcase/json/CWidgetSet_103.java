/*
 * Holds string constants for one JSON-defined dialog: the JSON resource path, its '@' widget-set
 * name and the '#' ids of two widgets.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.json;

public class CWidgetSet_103 {
	private CWidgetSet_103(){}

	public static final String		JSON = "/json/103_DlgMessageHistory.json";
	public static final String 		WS_NAME = "@103_MsgHistoryDialog";

	public static final String		DIALOG = "#103_Dialog";
	public static final String		LIST = "#103_List";
}
