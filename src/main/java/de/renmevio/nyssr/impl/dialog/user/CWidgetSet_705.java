/*
 * Identifiers for the add-right dialog: JSON resource path, widget set name, dialog and panel ids,
 * text fields for a right and its description, and okay and cancel buttons.
 */
package de.renmevio.nyssr.impl.dialog.user;

class CWidgetSet_705 {
  public static final String JSON = "/json/705_AddRight.json";
  public static final String WS_NAME = "@705_AddRight";
  public static final String DIALOG = "#705_Dialog";

  public static final String PANEL_MAIN = "#705_PanelBackground";

  public static final String TF_RIGHT = "#705_TextFieldRight";
  public static final String TF_DESCRIPTION = "#705_TextFieldDescription";

  public static final String BUTTON_OKAY = "#705_ButtonOkay";
  public static final String BUTTON_CANCEL = "#705_ButtonCancel";

  private CWidgetSet_705() {
    super();
  }

}
