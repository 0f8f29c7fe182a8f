/*
 * Describes a Swing titled border: a title, an optional inner border, a horizontal justification,
 * a vertical position, and an optional font and colour. create parses a JSON object, and it parses
 * the nested border recursively through CJsonBorderUtil.create. createBorder picks one of three
 * BorderFactory calls depending on which optional members are set. toJson writes the members back
 * and leaves out the null ones. The two switch methods translate the model enums into TitledBorder
 * constants.
 */
package de.renmevio.nyssr.remoteskin.model.events.border;

import de.renmevio.nyssr.json.CJsonObject;
import de.renmevio.nyssr.jsonio.basic.CUtilJsonString;
import de.renmevio.nyssr.remoteskin.model.enums.EHorizontalJustification;
import de.renmevio.nyssr.remoteskin.model.enums.EVerticalJustification;
import de.renmevio.nyssr.remoteskin.model.events.CEventColor;
import de.renmevio.nyssr.remoteskin.model.events.CEventFont;
import de.renmevio.nyssr.remoteskin.model.events.IRemoteSkinEvent;
import de.renmevio.nyssr.util.CUtilEnum;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CEventTitledBorder   implements IBorder, IRemoteSkinEvent
{

  /**
   * Key names here are plain strings rather than an EKeys enum, so toJson and create must both use
   * these same constants.
   */
  private static final String BORDER_TYPE = "border_type";
  private static final String TITLE = "title";
  private static final String BORDER = "border";
  private static final String JUSTIFICATION = "justification";
  private static final String POSITION = "position";
  private static final String FONT = "font";
  private static final String COLOR = "color";
  /**
   * Null means there is no inner border; createBorder then builds a border from the title alone.
   */
  private final        @Nullable          IBorder                    mBorder;
  private final                           String                     mTitle;
  private final      @NotNull             EHorizontalJustification   mJustification;
  private final      @NotNull             EVerticalJustification     mPosition;
  private final      @Nullable            Font                       mFont;
  private final      @Nullable            Color                      mColor;

  public CEventTitledBorder( String aTitle, IBorder aBorder, EHorizontalJustification aJustification, EVerticalJustification aPosition, Font aFont, Color aColor)
  {
    mTitle = aTitle;
    mBorder = aBorder;
    mJustification = aJustification;
    mPosition = aPosition;
    mFont = aFont;
    mColor = aColor;
  }

  @Nullable
  public static CEventTitledBorder create(@Nullable Object aValue)
  {
    if (aValue instanceof CJsonObject jo)
    {
      // Only the object type is checked here: every key is optional, and a missing title becomes
      // "?".
      String title = CUtilJsonString.fromJson(jo, TITLE, "?");
      Object value = jo.getValue(BORDER);
      // The nested object must carry its own border_type; a missing or unknown type leaves the
      // inner border null rather than making the whole parse fail.
      IBorder border = CJsonBorderUtil.create(value);
      String s = CUtilJsonString.fromJson(jo, JUSTIFICATION, null);
      // Missing or unrecognised names fall back to the enums' default constants, which the switch
      // methods below map to Swing's default justification and position.
      EHorizontalJustification justification = CUtilEnum.fromString(EHorizontalJustification.class, s, EHorizontalJustification.default_Justification);
      s = CUtilJsonString.fromJson(jo, POSITION, null);
      EVerticalJustification position = CUtilEnum.fromString(EVerticalJustification.class, s, EVerticalJustification.default_justification);
      Object o = jo.getValue(FONT);
      CEventFont data = CEventFont.create(o);
      Font font = data == null ? null : data.createFont();
      o = jo.getValue(COLOR);
      CEventColor c = CEventColor.create(o);
      Color color = c == null ? null : c.createColor();
      return new CEventTitledBorder(title, border, justification, position, font, color);
    }
    return null;
  }


  public IBorder getBorder()
  {
    return mBorder;
  }

  public String getTitle()
  {
    return mTitle;
  }

  public EHorizontalJustification getJustification()
  {
    return mJustification;
  }

  public EVerticalJustification getPosition()
  {
    return mPosition;
  }

  public Font getFont()
  {
    return mFont;
  }

  public Color getColor()
  {
    return mColor;
  }

  @Override
  public Border createBorder()
  {
    if (mBorder != null)
    {
      int justification = getSwingHorizontalJustification(mJustification);
      int position = getSwingVerticalJustification(mPosition);
      // Font and colour take effect only together: if just one is set, both are dropped, though
      // toJson still writes the one that is set.
      if (mFont != null && mColor != null)
      {
        return BorderFactory.createTitledBorder(mBorder.createBorder(), mTitle,
                                                justification, position,
                                                mFont, mColor);
      }
      else
      {
        return BorderFactory.createTitledBorder(mBorder.createBorder(), mTitle,
                                                justification, position);

      }
    }
    else
    {
      // Without an inner border, justification, position, font and colour are all ignored.
      return BorderFactory.createTitledBorder(mTitle);
    }

  }

  @Override
  public @NotNull Object toJson()
  {
    CJsonObject jo = new CJsonObject(true);
    jo.put(BORDER_TYPE, getType().name());
    jo.put(TITLE, mTitle);
    // Null members are left out of the JSON, and create reads their absence back as null, so a
    // round trip keeps them null.
    if (mBorder != null)
    {
      jo.put(BORDER,mBorder.toJson());
    }
    jo.put(JUSTIFICATION, mJustification.name());
    jo.put(POSITION, mPosition.name());
    if (mFont != null)
    {
      CEventFont df = new CEventFont(mFont);
      jo.put(FONT,df.toJson());
    }
    if (mColor != null)
    {
      CEventColor dc = new CEventColor(mColor);
      jo.put(COLOR,dc.toJson());
    }
    return jo;

  }

  @Override
  public EBorderType getType()
  {
    return EBorderType.titled;
  }
  /**
   * Any constant not listed in the cases, such as default_Justification, maps to
   * TitledBorder.DEFAULT_JUSTIFICATION.
   */
  int getSwingHorizontalJustification(@NotNull EHorizontalJustification aJustification)
  {
    switch (aJustification)
    {
      case center:
        return TitledBorder.CENTER;
      case right:
        return TitledBorder.RIGHT;
      case leading:
        return TitledBorder.LEADING;
      case trailing:
        return TitledBorder.TRAILING;
      case left:
        return TitledBorder.LEFT;
      default:
        return TitledBorder.DEFAULT_JUSTIFICATION;
    }
  }

  /**
   * Any constant not listed in the cases, such as default_justification, maps to
   * TitledBorder.DEFAULT_POSITION.
   */
  int getSwingVerticalJustification(@NotNull EVerticalJustification aJustification)
  {
    switch (aJustification)
    {
      case above_top:
        return TitledBorder.ABOVE_TOP;
      case top:
        return TitledBorder.TOP;
      case below_top:
        return TitledBorder.BELOW_TOP;
      case above_bottom:
        return TitledBorder.ABOVE_BOTTOM;
      case bottom:
        return TitledBorder.BOTTOM;
      case below_bottom:
        return TitledBorder.BELOW_BOTTOM;
      default:
        return TitledBorder.DEFAULT_POSITION;
    }
  }

}
