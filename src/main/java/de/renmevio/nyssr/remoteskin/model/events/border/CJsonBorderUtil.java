/*
 * Turns JSON into border models. create reads the border_type string, matches it against
 * EBorderType and passes the whole object to that type's create method. createBorder instead looks
 * up a series of type-specific keys in a containing object, and falls back to a generic tagged
 * entry that it sends through create. The class only has static methods.
 */
package de.renmevio.nyssr.remoteskin.model.events.border;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.util.CUtilEnum;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CJsonBorderUtil
{

  private CJsonBorderUtil()
  {

  }


  @Nullable
  public static IBorder create(@Nullable Object aValue)
  {
    if (aValue instanceof CJsonObject jo)
    {
      // The type name must match an EBorderType constant exactly; a missing or unknown name gives
      // null, as does an input that is not a JSON object.
      String s = CUtilJsonString.fromJson(jo, EBorderPropertyKeys.border_type.name(), null);
      EBorderType borderType = CUtilEnum.fromString(EBorderType.class, s, null);
      if (borderType != null)
      {
        switch (borderType)
        {
          case empty:
            return CEventEmptyBorder.create(jo);
          case line:
            return CEventLineBorder.create(jo);
          case bevel:
            return CEventBevelBorder.create(jo);
          case dashed:
            return CEventDashedBorder.create(jo);
          case etched:
            return CEventEtchedBorder.create(jo);
          case stroke:
            return CEventStrokeBorder.create(jo);
          case titled:
            return CEventTitledBorder.create(jo);
          case matte:
            return CEventMatteBorder.create(jo);
          case compound:
            return CEventCompoundBorder.create(jo);
          case bubble:
            return CEventBubbleBorder.create(jo);
        }
      }

    }
    return null;
  }

  // Looks for a border under one of the type specific keys first, then under the generic "border" key.
  @Nullable
  public static IBorder createBorder(@NotNull CJsonObject aJsonObject)
  {

    Object o = aJsonObject.getValue("emptyBorder");
    // The first key present wins: its create result is returned even when it is null, so later
    // keys are not tried.
    if (o != null)
    {
      return CEventEmptyBorder.create(o);
    }
    o = aJsonObject.getValue("lineBorder");
    if (o != null)
    {
      return CEventLineBorder.create(o);
    }
    o = aJsonObject.getValue("bevelBorder");
    if (o != null)
    {
      return CEventBevelBorder.create(o);
    }
    o = aJsonObject.getValue("dashedBorder");
    if (o != null)
    {
      return CEventDashedBorder.create(o);
    }
    o = aJsonObject.getValue("etchedBorder");
    if (o != null)
    {
      return CEventEtchedBorder.create(o);
    }
    o = aJsonObject.getValue("strokeBorder");
    if (o != null)
    {
      return CEventStrokeBorder.create(o);
    }
    o = aJsonObject.getValue("titledBorder");
    if (o != null)
    {
      return CEventTitledBorder.create(o);
    }
    o = aJsonObject.getValue("matteBorder");
    if (o != null)
    {
      return CEventMatteBorder.create(o);
    }

    o = aJsonObject.getValue("compoundBorder");
    if (o != null)
    {
      return CEventCompoundBorder.create(o);
    }
    o = aJsonObject.getValue("bubbleBorder");
    if (o != null)
    {
      return CEventBubbleBorder.create(o);
    }
    // The generic entry must be tagged with border_type, as every toJson shown here writes it,
    // because create dispatches on that tag.
    o = aJsonObject.getValue("border");
    if (o != null)
    {
      return CJsonBorderUtil.create(o);
    }

    return null;
  }
}
