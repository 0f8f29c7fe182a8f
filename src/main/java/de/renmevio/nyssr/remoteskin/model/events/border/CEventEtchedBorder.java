/*
 * Describes an etched Swing border with highlight and shadow colours and a raised or lowered
 * style, and converts it to and from a JSON object. create parses the object and builds the
 * instance, and createBorder turns the stored fields into a Swing border. toJson writes the same
 * keys back, plus a border_type entry that CJsonBorderUtil.create dispatches on when the object is
 * read again.
 */
package de.renmevio.nyssr.remoteskin.model.events.border;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonBoolean;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventEtchedBorder implements  IBorder, IRemoteSkinEvent
{
  private final @NotNull Color  mColorHighlight;
  private final @NotNull Color  mColorShadow;
  private final          boolean mRaised;

  public CEventEtchedBorder(@NotNull Color aColorHighlight, @NotNull Color aColorShadow, boolean aRaised)
  {
    mColorHighlight = aColorHighlight;
    mColorShadow = aColorShadow;
    mRaised = aRaised;
  }

  @Nullable
  public static CEventEtchedBorder create(@Nullable Object aValue)
  {
    // Anything other than a JSON object yields null, as does a missing or unparsable highlight or
    // shadow colour.
    if (aValue instanceof CJsonObject jo)
    {
      Object o = jo.getValue(EKeys.highlight.name());
      CEventColor dataHighlight = CEventColor.create(o);
      o = jo.getValue(EKeys.shadow.name());
      CEventColor dataShadow = CEventColor.create(o);
      // Raised is read before the colour check, and true is passed as the fallback, so an entry
      // without the key gives a raised border.
      boolean raised = CUtilJsonBoolean.fromJson(jo, EKeys.raised.name(), true);
      if (dataHighlight != null && dataShadow != null)
      {
        return new CEventEtchedBorder(dataHighlight.createColor(),dataShadow.createColor(),raised);
      }
    }
    return null;
  }

  public Color getColorHighlight()
  {
    return mColorHighlight;
  }

  public Color getColorShadow()
  {
    return mColorShadow;
  }

  public boolean isRaised()
  {
    return mRaised;
  }

  @Override
  public Border createBorder()
  {
    // The boolean selects one of Swing's two etch types, and highlight and shadow are passed in
    // the order Swing's factory expects.
    return BorderFactory.createEtchedBorder(mRaised ? EtchedBorder.RAISED : EtchedBorder.LOWERED, mColorHighlight, mColorShadow);
  }

  @Override
  public @NotNull Object toJson()
  {
    CJsonObject jo = new CJsonObject(true);
    jo.put(EKeys.border_type.name(), getType().name());
    jo.put(EKeys.highlight.name(), new CEventColor(mColorHighlight).toJson());
    jo.put(EKeys.shadow.name(), new CEventColor(mColorShadow).toJson());
    jo.put(EKeys.raised.name(), mRaised);
    return jo;
  }

  @Override
  public EBorderType getType()
  {
    return EBorderType.etched;
  }

  public enum EKeys
  {
    border_type,
    highlight,
    shadow,
    raised
  }
}
