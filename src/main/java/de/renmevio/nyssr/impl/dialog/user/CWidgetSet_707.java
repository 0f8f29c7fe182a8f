/*
 * Identifiers for the edit-role dialog: JSON resource path, widget set name, dialog and panel ids,
 * text fields for role id and description, a protected checkbox, a message label, and okay and
 * cancel buttons.
 */
package de.renmevio.nyssr.impl.dialog.user;

class CWidgetSet_707 {
  public static final String JSON = "/json/707_EditRole.json";
  public static final String WS_NAME = "@707_EditRole";
  public static final String DIALOG = "#707_Dialog";

  public static final String PANEL_MAIN = "#707_PanelBackground";

  public static final String TEXT_FIELD_ROLE_ID = "#707_TextFieldRoleId";
  public static final String TEXT_FIELD_DESCRIPTION = "#707_TextFieldDescription";
  public static final String CHECKBOX_PROTECTED = "#707_CheckboxProtected";
  public static final String LABEL_MESSAGE = "#707_LabelMessage";

  public static final String BUTTON_OKAY = "#707_ButtonOkay";
  public static final String BUTTON_CANCEL = "#707_ButtonCancel";

  private CWidgetSet_707() {
    super();
  }

}
