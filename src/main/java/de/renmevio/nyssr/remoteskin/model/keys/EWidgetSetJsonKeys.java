/*
 * Enum of four constants whose name() texts are capitalized, unlike lowercase 'templates'.
 */
package de.renmevio.nyssr.remoteskin.model.keys;

public enum EWidgetSetJsonKeys {

  WidgetSet,
  Templates,
  Widgets,
  Hierarchy;
}
