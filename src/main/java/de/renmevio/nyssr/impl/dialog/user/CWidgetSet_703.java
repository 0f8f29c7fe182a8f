/*
 * Identifiers for the create-user dialog: JSON resource path, widget set name, dialog and panel
 * ids, okay and cancel buttons, text fields for user id, real name and email, two password fields
 * and a message label.
 */
package de.renmevio.nyssr.impl.dialog.user;

class CWidgetSet_703 {
  public static final String JSON = "/json/703_CreateUser.json";
  public static final String WS_NAME = "@703_CreateUser";
  public static final String DIALOG = "#703_Dialog";

  public static final String PANEL_MAIN = "#703_PanelBackground";

  public static final String BUTTON_OKAY = "#703_ButtonOkay";
  public static final String BUTTON_CANCEL = "#703_ButtonCancel";

  public static final String TEXT_FIELD_USER_ID = "#703_TextFieldUserId";
  public static final String TEXT_FIELD_REAL_NAME = "#703_TextFieldRealName";
  public static final String TEXT_FIELD_EMAIL = "#703_TextFieldEmail";
  public static final String PW_FIELD_1 = "#703_PasswordField1";
  public static final String PW_FIELD_2 = "#703_PasswordField2";

  public static final String LABEL_MESSAGE = "#703_LabelMessage";

  private CWidgetSet_703() {
    super();
  }

}
