/*
 * Two string keys for a widget set's name and instance id, written in all lowercase.
 */
package de.renmevio.nyssr.remoteskin.model.keys;

public class CWidgetSetAttributes {

  public static final String WIDGET_SET_NAME = "widgetsetname";

  public static final String INSTANCE_ID = "instanceid";

  private CWidgetSetAttributes() {}
}
