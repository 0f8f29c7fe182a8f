/*
 * Resource path, set name and menu item id of the node popup menu that CNodeListUi listens to.
 */
package de.renmevio.nyssr.impl.network.node.list;

public class CWidgetSet_201 {
  public static final String JSON = "/json/201_PopupNode.json";
  public static final String WS_NAME = "@201_PopupNode";
  public static final String MENUITEM_OPEN_NODE_INFO = "#201_MenuItem_OpenNodeInfo";

  private CWidgetSet_201() {
    super();
  }
}
