/*
 * Identifiers of the main user dialog: the path of its JSON resource, a widget set name with an @
 * prefix, and widget ids with a # prefix, all carrying the 700 number. The ids cover the main
 * panel, the user list, labels for the user's details, the role and right lists, and buttons for
 * user, role, right and password actions.
 */
package de.renmevio.nyssr.impl.dialog.user;

class CWidgetSet_700 {
  public static final String JSON = "/json/700_Main.json";

  public static final String WS_NAME = "@700_Main";
  public static final String PANEL_MAIN = "#700_Panel_Main";
  public static final String USER_LIST = "#700_List";
  public static final String LABEL_USER_ID = "#700_UserId";
  public static final String LABEL_REAL_NAME = "#700_RealName";
  public static final String LABEL_EMAIL = "#700_Email";
  public static final String LABEL_CREATED = "#700_Created";
  public static final String LABEL_CREATED_BY = "#700_CreatedBy";
  public static final String LIST_ROLES = "#700_ListRoles";
  public static final String LIST_RIGHTS = "#700_ListRights";
  public static final String BUTTON_EDIT_USER = "#700_ButtonEditUser";
  public static final String BUTTON_CREATE_USER = "#700_ButtonCreateUser";
  public static final String BUTTON_DELETE_USER = "#700_ButtonDeleteUser";
  public static final String BUTTON_EDIT_ROLES = "#700_ButtonEditRoles";
  public static final String BUTTON_ADD_ROLE_TO_USER = "#700_ButtonAddRoleToUser";
  public static final String BUTTON_REMOVE_ROLE_FROM_USER = "#700_ButtonRemoveRoleFromUser";
  public static final String BUTTON_EDIT_RIGHT = "#700_ButtonEditRight";
  public static final String BUTTON_ADD_RIGHT = "#700_ButtonAddRight";
  public static final String BUTTON_REMOVE_RIGHT = "#700_ButtonRemoveRight";
  public static final String BUTTON_CHANGE_PASSWORD = "#700_ButtonChangePassword";

  /**
   * Blocks instances; the class only holds constants.
   */
  private CWidgetSet_700() {
    super();
  }

}
