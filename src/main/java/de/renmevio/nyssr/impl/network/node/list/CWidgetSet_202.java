/*
 * Resource path, set name and widget ids of the node description form. CNodeListUi builds ids for
 * the five text fields from this set and fills them for each chosen node.
 */
package de.renmevio.nyssr.impl.network.node.list;

public class CWidgetSet_202 {
  static final String JSON = "/json/202_NodeDescription.json";

  static final String WS_NAME = "@202_NodeDescription";
  static final String FORM = "#202_Panel_Form";

  static final String LABEL_NODE_ID = "#202_Label_NodeId";
  static final String TEXTFIELD_NODE_ID = "#202_TextField_NodeId";

  static final String LABEL_NAME = "#202_Label_Name";
  static final String TEXTFIELD_NAME = "#202_TextField_Name";

  static final String LABEL_DESCRIPTION = "#202_Label_Description";
  static final String TEXTFIELD_DESCRIPTION = "#202_TextField_Description";

  static final String LABEL_VENDOR = "#202_Label_Vendor";
  static final String TEXTFIELD_VENDOR = "#202_TextField_Vendor";

  static final String LABEL_LICENSE = "#202_Label_License";
  static final String TEXTFIELD_LICENSE = "#202_TextField_License";

  /**
   * Holds only constants; the private constructor keeps it from being instantiated.
   */
  private CWidgetSet_202() {
    super();
  }
}
