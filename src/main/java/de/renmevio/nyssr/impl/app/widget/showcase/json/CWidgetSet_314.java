/*
 * Holds constants for the progress bar JSON resource: its path, its '@' widget-set name, a panel
 * id and five numbered pairs of progress and helper ids.
 */
package de.renmevio.nyssr.impl.app.widget.showcase.json;

public class CWidgetSet_314 {
	private CWidgetSet_314(){}

	public static final String		JSON = "/json/314_ProgressBar.json";
	public static final String 		WS_NAME = "@314_ProgressBar";

	public static final String 		PANEL = "#314_Panel";

	/**
	 * Ids pair up by number from 002 to 006: PROGRESSn is '#314_Component_n', and the helper
	 * beside it is '#314_Helper_n', named as a checkbox, slider or text field.
	 */
	public static final String 		PROGRESS002 = "#314_Component_002";
	public static final String 		CHECKBOX002 = "#314_Helper_002";

	public static final String 		PROGRESS003 = "#314_Component_003";
	public static final String 		CHECKBOX003 = "#314_Helper_003";

	public static final String 		PROGRESS004 = "#314_Component_004";
	public static final String 		CHECKBOX004 = "#314_Helper_004";

	public static final String 		PROGRESS005 = "#314_Component_005";
	public static final String 		SLIDER005 = "#314_Helper_005";

	public static final String 		PROGRESS006 = "#314_Component_006";
	public static final String 		TEXT_FIELD006 = "#314_Helper_006";
}
