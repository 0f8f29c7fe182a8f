/*
 * Holds the string keys for widget set 401: its JSON resource path, its widget set name, and the
 * ids of the dialog and its list.
 */
package de.renmevio.nyssr.impl.message.panel;

class                                CWidgetSet_401
{
  static final String                JSON = "/json/401_DlgMessageHistory.json";

  static final String                WS_MESSAGE_HISTORY_DIALOG = "@401_MsgHistoryDialog";
  static final String                DIALOG = "#401_Dialog";
  static final String                LIST = "#401_List";

  private                            CWidgetSet_401()
  {
  }
}
