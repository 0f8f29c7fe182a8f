/*
 * Identifiers for the choose-rights dialog: JSON resource path, widget set name, dialog, panel,
 * rights list, and okay and cancel buttons.
 */
package de.renmevio.nyssr.impl.dialog.user;

class CWidgetSet_708 {
  public static final String JSON = "/json/708_ChooseRights.json";
  public static final String WS_NAME = "@708_ChooseRights";
  public static final String DIALOG = "#708_Dialog";

  public static final String PANEL_MAIN = "#708_PanelBackground";
  public static final String LIST_RIGHTS = "#708_ListRights";

  public static final String BUTTON_OKAY = "#708_ButtonOkay";
  public static final String BUTTON_CANCEL = "#708_ButtonCancel";

  private CWidgetSet_708() {
    super();
  }

}
