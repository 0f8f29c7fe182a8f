/*
 * Describes a Swing border drawn with a BasicStroke in one colour, and converts between a JSON
 * object and this value. create parses the stroke and colour through CEventStroke and CEventColor,
 * createBorder hands both to BorderFactory, and toJson writes them back with a border_type tag.
 */
package de.renmevio.nyssr.remoteskin.model.events.border;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.CEventStroke;
import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;

import java.awt.BasicStroke;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventStrokeBorder implements IBorder, IRemoteSkinEvent
{

  private final @NotNull BasicStroke mStroke;

  private final @NotNull Color mColor;

  public CEventStrokeBorder(@NotNull BasicStroke aStroke, @NotNull Color aColor)
  {
    mStroke = aStroke;
    mColor = aColor;
  }

  @Nullable
  public static CEventStrokeBorder create(@Nullable Object aValue)
  {
    if (aValue instanceof CJsonObject jo)
    {
      Object o = jo.getValue(EKeys.stroke.name());
      CEventStroke es = CEventStroke.create(o);
      // A stroke is required, but the colour is optional and falls back to black, so toJson always
      // writes a colour even when none was read.
      if (es != null)
      {
        o =jo.getValue(EKeys.color.name());
        CEventColor dc = CEventColor.create(o);
        Color color = dc==null ?Color.BLACK : dc.createColor();
        return new CEventStrokeBorder(es.createStroke(),color);
      }
    }
    return null;
  }


  public @NotNull BasicStroke getStroke()
  {
    return mStroke;
  }

  public @NotNull Color getColor()
  {
    return mColor;
  }

  @Override @NotNull
  public Border createBorder()
  {
    return BorderFactory.createStrokeBorder(mStroke, mColor);
  }

  @Override
  public @NotNull Object toJson()
  {
    CJsonObject jo = new CJsonObject(true);
    jo.put(EKeys.border_type.name(), getType().name());
    // The stroke is wrapped in CEventStroke so it is serialised in the same form create reads
    // back.
    CEventStroke st = new CEventStroke(mStroke);
    jo.put(EKeys.stroke.name(),st.toJson());
    CEventColor dc = new CEventColor(mColor);
    jo.put(EKeys.color.name(), dc.toJson());
    return jo;
  }

  @Override
  public EBorderType getType()
  {
    return EBorderType.stroke;
  }

  public enum EKeys {
    border_type,
    stroke,
    color
  }
}
