/*
 * Constants for the string input widget set: the classpath JSON resource pushed to the server, the
 * set name, and the names of its dialog, background panel, label, text field and two buttons.
 */
package de.renmevio.nyssr.impl.remoteskin.server.dialogs.stringinput;

/**
 * Resource path and widget names of the string input widget set.
 */
class CWidgetSet_500
{
	static final String JSON = "/json/500_StringInput.json";
	static final String WS_NAME = "@500_StringInput";
	static final String DIALOG = "#500_Dialog";
	static final String PANEL_BACKGROUND = "#500_PanelBackground";
	static final String LABEL = "#500_Label";
	static final String TEXT_FIELD = "#500_TextField";
	static final String BUTTON_OKAY = "#500_ButtonOkay";
	static final String BUTTON_CANCEL = "#500_ButtonCancel";

	private CWidgetSet_500()
	{
	}
}
