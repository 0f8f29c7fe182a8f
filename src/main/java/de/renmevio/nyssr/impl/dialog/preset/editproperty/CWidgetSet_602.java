/*
 * Names the edit property widget set: its JSON resource path, its name and its widget ids. The UI
 * pairs the name with an instance to form the widget set id, and registers listeners on the
 * dialog, text field and button ids.
 */
package de.renmevio.nyssr.impl.dialog.preset.editproperty;

public class CWidgetSet_602 {

    public static final String JSON = "/json/602_EditProperty.json";
    public static final String WS_NAME = "@602_EditProperty";

    // not all values are needed for interacting with the widget set
    public static final String DIALOG = "#602_Dialog";
    public static final String PANEL_BACKGROUND = "#602_Panel_Background";
    public static final String FORM1 = "#602_Panel_Form1";
    public static final String LABEL_KEY = "#602_Label_Key";
    public static final String TEXT_FIELD_KEY = "#602_TextField_Key";
    public static final String LABEL_VALUE = "#602_Label_Value";
    public static final String TEXT_FIELD_VALUE = "#602_TextField_Value";
    public static final String BOX_BUTTONS = "#602_Box_Buttons";
    public static final String BUTTON_CANCEL = "#602_Button_Cancel";
    public static final String BUTTON_OKAY = "#602_Button_Okay";
    public static final String LABEL_MESSAGE = "#602_Label_Message";

    private CWidgetSet_602() {}
}
