/*
 * Holds the string keys for widget set 400: its JSON resource path, its widget set name and the
 * message label id.
 */
package de.renmevio.nyssr.impl.message.panel;

class                           CWidgetSet_400
{
  static final String           JSON             = "/json/400_MessagePanel.json";
  static final String           WS_MESSAGE_PANEL = "@400_MessagePanel";
  static final String           LABEL            = "#400_Label_Message";

  private                       CWidgetSet_400()
  {
  }
}
