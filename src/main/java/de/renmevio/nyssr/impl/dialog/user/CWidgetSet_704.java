/*
 * Identifiers for the edit-rights dialog: JSON resource path, widget set name, dialog and panel
 * ids, a rights list, and okay, cancel, add and remove buttons.
 */
package de.renmevio.nyssr.impl.dialog.user;

class CWidgetSet_704 {
  public static final String JSON = "/json/704_EditRights.json";
  public static final String WS_NAME = "@704_EditRights";
  public static final String DIALOG = "#704_Dialog";

  public static final String PANEL_MAIN = "#704_PanelBackground";

  public static final String LIST_RIGHTS = "#704_ListRights";

  public static final String BUTTON_OKAY = "#704_ButtonOkay";
  public static final String BUTTON_CANCEL = "#704_ButtonCancel";
  public static final String BUTTON_ADD = "#704_ButtonAdd";
  public static final String BUTTON_REMOVE = "#704_ButtonRemove";

  private CWidgetSet_704() {
    super();
  }

}
