/*
 * Identifiers for the edit-roles dialog: JSON resource path, widget set name, dialog and panel
 * ids, role and right lists, a message label, and buttons to confirm, to create, delete or edit a
 * role, and to grant or revoke a right. It defines no cancel button id.
 */
package de.renmevio.nyssr.impl.dialog.user;

class CWidgetSet_706 {
  public static final String JSON = "/json/706_EditRoles.json";

  public static final String WS_NAME = "@706_EditRoles";
  public static final String DIALOG = "#706_Dialog";

  public static final String PANEL_MAIN = "#706_PanelBackground";

  public static final String LIST_ROLES = "#706_ListRoles";
  public static final String LIST_RIGHTS = "#706_ListRights";

  public static final String BUTTON_OKAY = "#706_ButtonOkay";
  public static final String BUTTON_CREATE_ROLE = "#706_ButtonCreateRole";
  public static final String BUTTON_DELETE_ROLE = "#706_ButtonDeleteRole";
  public static final String BUTTON_EDIT_ROLE_DATA = "#706_ButtonEditRoleData";
  public static final String LABEL_MESSAGE = "#706_LabelMessage";
  public static final String BUTTON_GRANT_RIGHT = "#706_ButtonGrantRight";
  public static final String BUTTON_REVOKE_RIGHT = "#706_ButtonRevokeRight";

  private CWidgetSet_706() {
    super();
  }

}
