/*
 * Lists the border kinds; JSON border_type strings are matched against these names.
 */
package de.renmevio.nyssr.remoteskin.model.events.border;

public enum EBorderType
{
  empty,
  line,
  bevel,
  dashed,
  etched,
  stroke,
  titled,
  matte,
  compound,
  bubble
}
