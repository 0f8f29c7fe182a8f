/*
 * Constant names for widget set 601, the new-preset dialog. WS_NAME names the set, and
 * CNewPresetUi combines it and each widget name with the parent's set instance to form widget ids.
 * The private constructor keeps the class from being instantiated.
 */
package de.renmevio.nyssr.impl.dialog.preset.newpreset;

public class CWidgetSet_601
{
  public static final String JSON = "/json/601_NewPreset.json";
  public static final String WS_NAME = "@601_NewPreset";
  public static final String DIALOG = "#601_Dialog";
  public static final String COMBO_BOX_APP_ID = "#601_ComboBox_AppID";
  public static final String TEXT_FIELD_APP_NAME = "#601_TextField_AppName";
  public static final String TEXT_FIELD_SHORT_DESC = "#601_TextField_ShortDesc";
  public static final String TEXT_FIELD_LONG_DESC = "#601_TextField_LongDesc";
  public static final String BUTTON_OKAY = "#601_Button_Okay";
  public static final String BUTTON_CANCEL = "#601_Button_Cancel";
  public static final String TEXT_FIELD_PRESET_NAME = "#601_TextField_PresetName";
  public static final String LABEL_MESSAGE = "#601_Label_Message";

  private CWidgetSet_601()
  {
  }
}
