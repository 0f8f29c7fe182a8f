/*
 * Holds the resource path, the widget set name and the widget names for the dialog variant with a
 * user id field, which C800Handler uses when the given user id is empty.
 */
package de.renmevio.nyssr.impl.dialog.password.change;

@SuppressWarnings({"javadoc", "nls"})
class CWidgetSet_801 {
  public static final String JSON = "/json/801_PasswordChangeWithUserId.json";
  
  public static final String WS_NAME = "@801_PasswordChangeWithUserId";
  
  public static final String DIALOG = "#801_Dialog";
  public static final String PANEL_MAIN = "#801_PanelBackground";
  public static final String BUTTON_OKAY = "#801_ButtonOkay";
  public static final String BUTTON_CANCEL = "#801_ButtonCancel";
  
  // Exists only in this variant; its text changes set the user id.
  public static final String USER_ID = "#801_UserId";
  public static final String CURRENT_PASSWORD = "#801_CurrentPassword";
  public static final String NEW_PASSWORD1 = "#801_NewPassword1";
  public static final String NEW_PASSWORD2 = "#801_NewPassword2";

  public static final String LABEL_MESSAGE = "#801_LabelMessage";
  
  private CWidgetSet_801() {
    // disallow construction
  }
}
