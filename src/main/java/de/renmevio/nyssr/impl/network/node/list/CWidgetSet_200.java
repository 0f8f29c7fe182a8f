/*
 * Resource path, widget set name and widget ids of the node chooser set, used by CNodeListUi to
 * build its widget ids.
 */
package de.renmevio.nyssr.impl.network.node.list;

public class CWidgetSet_200 {
  static final String JSON = "/json/200_ChooseNode.json";

  static final String WS_CHOOSE_NODE = "@200_ChooseNode";
  static final String BOX_MAIN = "#200_Panel_Main";

  static final String LIST_NODES = "#200_List";
  static final String TEXTFIELD_FILTER = "#200_TextField_Filter";

  static final String BUTTON_OPEN_NODE_INFO = "#200_Button_OpenNodeInfo";

  /**
   * Constants only; the private constructor prevents instances.
   */
  private CWidgetSet_200() {
    super();
  }
}
