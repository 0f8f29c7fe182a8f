/*
 * Holds the resource path, the widget set name and the widget names for the dialog variant without
 * a user id field, which C800Handler uses when a user id is supplied.
 */
package de.renmevio.nyssr.impl.dialog.password.change;

@SuppressWarnings({"javadoc", "nls"})
class CWidgetSet_800 {
  // Loaded by CMainTarget together with the 801 definition.
  public static final String JSON = "/json/800_PasswordChange.json";
  
  public static final String WS_NAME = "@800_PasswordChange";
  
  public static final String DIALOG = "#800_Dialog";
  public static final String PANEL_MAIN = "#800_PanelBackground";
  public static final String BUTTON_OKAY = "#800_ButtonOkay";
  public static final String BUTTON_CANCEL = "#800_ButtonCancel";
  
  public static final String CURRENT_PASSWORD = "#800_CurrentPassword";
  public static final String NEW_PASSWORD1 = "#800_NewPassword1";
  public static final String NEW_PASSWORD2 = "#800_NewPassword2";

  public static final String LABEL_MESSAGE = "#800_LabelMessage";
  
  private CWidgetSet_800() {
    // disallow construction
  }
}
