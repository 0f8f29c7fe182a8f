/*
 * Names the JSON key that holds a border's type for CJsonBorderUtil.
 */
package de.renmevio.nyssr.remoteskin.model.events.border;

public enum EBorderPropertyKeys
{
  border_type

}
