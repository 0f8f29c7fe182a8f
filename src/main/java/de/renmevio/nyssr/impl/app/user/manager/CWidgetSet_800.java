/*
 * Names the JSON resource, widget set and instance of widget set 800, and the ids of its main
 * frame, main panel and message panel widgets.
 */
package de.renmevio.nyssr.impl.app.user.manager;

public class CWidgetSet_800 {
  public static final String JSON           = "/json/800_Main.json";
  public static final String WS_NAME        = "@800_Main";
  public static final String INSTANCE       = "1";
  
  public static final String MAIN_FRAME     = "#800_MainFrame";
  public static final String MAIN_PANEL     = "#800_Panel";
  public static final String MESSAGE_PANEL  = "#800_Panel_Message";
  
  private CWidgetSet_800() {
  }
}
