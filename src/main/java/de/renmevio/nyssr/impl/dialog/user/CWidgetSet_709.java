/*
 * Identifiers for a popup menu: JSON resource path, widget set name and a change-password item.
 */
package de.renmevio.nyssr.impl.dialog.user;

class CWidgetSet_709 {
  public static final String JSON = "/json/709_PopupMenu.json";

  public static final String WS_NAME = "@709_PopupMenu";

  public static final String MENU_ITEM_CHANGE_PASSWORD = "#709_ChangePassword";

  private CWidgetSet_709() {
    super();
  }
}
