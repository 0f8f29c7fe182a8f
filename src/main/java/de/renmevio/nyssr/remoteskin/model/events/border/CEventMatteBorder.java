/*
 * Describes a Swing matte border with a separate width for each side and one colour, and converts
 * between a JSON object and this value. create reads the four sides and the colour, createBorder
 * passes them to BorderFactory, and toJson writes them back with a border_type tag for
 * CJsonBorderUtil.
 */
package de.renmevio.nyssr.remoteskin.model.events.border;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonInteger;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventMatteBorder   implements IBorder, IRemoteSkinEvent
{

  private final              int    mTop;
  private final              int    mRight;
  private final              int    mBottom;
  private final              int    mLeft;
  private final @NotNull     Color  mColor;

  /**
   * The constructor takes the sides in clockwise order (top, right, bottom, left), while
   * BorderFactory.createMatteBorder takes top, left, bottom, right.
   */
  public CEventMatteBorder(int aTop,int aRight,int aBottom,int aLeft,@NotNull Color aColor)
  {
    mTop = aTop;
    mRight= aRight;
    mBottom=aBottom;
    mLeft = aLeft;
    mColor = aColor;
  }

  @Nullable
  public static CEventMatteBorder create(@Nullable Object aValue)
  {
    if (aValue instanceof CJsonObject jo)
    {
      Object o = jo.getValue(EKeys.color.name());
      CEventColor dc = CEventColor.create(o);
      if (dc != null)
      {
        // Each side defaults to 0, so an object holding only a colour gives a zero-width border;
        // without a colour the result is null.
        int top = CUtilJsonInteger.fromJson(jo, EKeys.top.name(), 0);
        int left = CUtilJsonInteger.fromJson(jo, EKeys.left.name(), 0);
        int right = CUtilJsonInteger.fromJson(jo, EKeys.right.name(), 0);
        int bottom = CUtilJsonInteger.fromJson(jo, EKeys.bottom.name(), 0);
        // The locals are passed in the constructor's top, right, bottom, left order, not in the
        // order they were read.
        return new CEventMatteBorder(top, right, bottom, left, dc.createColor());
      }
    }
    return null;
  }

  public int getTop()
  {
    return mTop;
  }

  public int getRight()
  {
    return mRight;
  }

  public int getBottom()
  {
    return mBottom;
  }

  public int getLeft()
  {
    return mLeft;
  }

  public Color getColor()
  {
    return mColor;
  }

  @Override @NotNull
  public Border createBorder()
  {
    // Left and right change places here to fit Swing's order; for example, top=1, right=2,
    // bottom=3, left=4 becomes the call (1, 4, 3, 2). Mixing up the two orders would mirror the
    // border horizontally.
    return BorderFactory.createMatteBorder(mTop, mLeft, mBottom, mRight, mColor);
  }

  @Override
  public @NotNull Object toJson()
  {
    CJsonObject jo = new CJsonObject(true);
    jo.put(EKeys.border_type.name(), getType().name());
    CEventColor dc = new CEventColor(mColor);
    jo.put(EKeys.color.name(), dc.toJson());
    jo.put(EKeys.top.name(), mTop);
    jo.put(EKeys.right.name(), mRight);
    jo.put(EKeys.bottom.name(), mBottom);
    jo.put(EKeys.left.name(), mLeft);
    return jo;
  }

  @Override
  public EBorderType getType()
  {
    return EBorderType.matte;
  }

  public enum EKeys {
    border_type,
    top,
    left,
    bottom,
    right,
    color,
    icon
  }


}
