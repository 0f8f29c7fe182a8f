/*
 * Identifiers for the edit-user dialog: JSON resource path, widget set name, dialog and panel ids,
 * okay and cancel buttons, and text fields for user id, real name and email.
 */
package de.renmevio.nyssr.impl.dialog.user;

class CWidgetSet_701 {
  public static final String JSON = "/json/701_EditUser.json";
  public static final String WS_NAME = "@701_EditUser";
  public static final String DIALOG = "#701_Dialog";

  public static final String PANEL_MAIN = "#701_PanelBackground";

  public static final String BUTTON_OKAY = "#701_ButtonOkay";
  public static final String BUTTON_CANCEL = "#701_ButtonCancel";

  public static final String TEXT_FIELD_USER_ID = "#701_TextFieldUserId";
  public static final String TEXT_FIELD_REAL_NAME = "#701_TextFieldRealName";
  public static final String TEXT_FIELD_EMAIL = "#701_TextFieldEmail";

  private CWidgetSet_701() {
    super();
  }

}
