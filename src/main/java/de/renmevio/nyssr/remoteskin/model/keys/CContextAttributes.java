/*
 * Names of context attributes, kept as string constants in a class that cannot be instantiated.
 */
package de.renmevio.nyssr.remoteskin.model.keys;

/**
 * Konstanten für die Kontexteigenschaften
 */
public class CContextAttributes {

  public static final String MOUNT                = "mount";
  public static final String UNMOUNT              = "unmount";
  public static final String CREATE_WIDGET        = "createwidget";
  public static final String REMOVE_WIDGET        = "removewidget";
  public static final String GLOBAL_PROPERTIES    = "globalproperties";
  public static final String SHOW_COLOR_CHOOSER   = "showColorChooser";

  /**
   * Private so the class only serves as a constant holder.
   */
  private CContextAttributes() {
  }
}
