/*
 * Describes a Swing line border with one colour, a thickness and optional rounded corners, and
 * converts between a JSON object and this value. create reads the keys named in EKeys,
 * createBorder builds a LineBorder from the stored fields, and toJson writes them back with a
 * border_type tag for CJsonBorderUtil.
 */
package de.renmevio.nyssr.remoteskin.model.events.border;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonBoolean;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;

import java.awt.Color;

import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventLineBorder implements  IBorder, IRemoteSkinEvent
{
  private final @NotNull Color   mColor;
  private final          int     mThickness;
  private final          boolean mRoundedCorners;

  public CEventLineBorder(@NotNull Color aColor, int aThickness, boolean aRoundedCorners)
  {
    mColor = aColor;
    mThickness = aThickness;
    mRoundedCorners = aRoundedCorners;
  }

  @Nullable
  public static CEventLineBorder create(@Nullable Object aValue)
  {
    if (aValue instanceof CJsonObject jo)
    {
      Object o = jo.getValue(EKeys.color.name());
      CEventColor color = CEventColor.create(o);
      // Colour is the only required key, and without it the method returns null; thickness and
      // rounded fall back to 1 and false.
      if (color != null)
      {
        int thickness = CUtilJsonInteger.fromJson(jo, EKeys.thickness.name(), 1);
        boolean rounded = CUtilJsonBoolean.fromJson(jo, EKeys.rounded.name(), false);
        return new CEventLineBorder(color.createColor(), thickness, rounded);
      }
    }
    return null;
  }
  public Color getColor()
  {
    return mColor;
  }

  public int getThickness()
  {
    return mThickness;
  }

  public boolean hasRoundedCorners()
  {
    return mRoundedCorners;
  }

  @Override
  public Border createBorder()
  {
    return new LineBorder(mColor, mThickness, mRoundedCorners);
  }

  @Override
  public @NotNull Object toJson()
  {
    CJsonObject jo = new CJsonObject(true);
    // Border_type is written so the object can be routed back through CJsonBorderUtil.create;
    // create in this class does not read it.
    jo.put(EKeys.border_type.name(), getType().name());
    CEventColor color = new CEventColor(mColor);
    jo.put(EKeys.color.name(), color.toJson());
    jo.put(EKeys.thickness.name(), mThickness);
    jo.put(EKeys.rounded.name(), mRoundedCorners);
    return jo;
  }

  @Override
  public EBorderType getType()
  {
    return EBorderType.line;
  }

  public enum EKeys {
    border_type,
    color,
    thickness,
    rounded
  }
}
