/*
 * The shared contract for border models: a JSON form, a type tag, and a Swing border.
 */
package de.renmevio.nyssr.remoteskin.model.events.border;

import javax.swing.border.Border;

public interface IBorder
{
  Object toJson();

  EBorderType getType();

  Border createBorder();
}
