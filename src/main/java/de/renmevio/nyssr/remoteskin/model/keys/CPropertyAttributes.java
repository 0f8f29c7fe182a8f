/*
 * String constants for property keys and two property values.
 */
package de.renmevio.nyssr.remoteskin.model.keys;

/**
 * Konstanten für die Propertyeigenschaften
 */
public class CPropertyAttributes {

  public  final static String KEY_PLACE_HOLDER_ID    = "placeholderid";
  public  final static String KEY_CHILDREN_ONLY      = "childrenonly";
  public  final static String KEY_WIDGET_SET_NAME    = "widgetsetname";
  public  final static String KEY_INSTANCE_ID        = "instanceid";
  /**
   * Unlike the KEY constants, these two hold values rather than key names.
   */
  public  final static String VALUE_RANDOM = "random";
  public  final static String VALUE_PARENT = "parent";

}
