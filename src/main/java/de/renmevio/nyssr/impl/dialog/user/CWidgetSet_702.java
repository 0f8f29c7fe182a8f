/*
 * Identifiers for the choose-roles dialog: JSON resource path, widget set name, dialog, panel,
 * role list, and okay and cancel buttons.
 */
package de.renmevio.nyssr.impl.dialog.user;

class CWidgetSet_702 {
  public static final String JSON = "/json/702_ChooseRoles.json";
  public static final String WS_NAME = "@702_ChooseRoles";
  public static final String DIALOG = "#702_Dialog";

  public static final String PANEL_MAIN = "#702_PanelBackground";
  public static final String LIST_ROLES = "#702_ListRoles";

  public static final String BUTTON_OKAY = "#702_ButtonOkay";
  public static final String BUTTON_CANCEL = "#702_ButtonCancel";

  private CWidgetSet_702() {
    super();
  }

}
