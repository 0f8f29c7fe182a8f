package de.renmevio.nyssr.converter.impl.converter;

import de.renmevio.nyssr.converter.IConverter;
import de.renmevio.nyssr.converter.IConverterRegistry;
import de.renmevio.nyssr.util.swing.color.CNamedColor;
import de.renmevio.nyssr.util.swing.color.CNamedColors;

import java.awt.Color;
import java.util.Map;

/**
 * String to Color converter
 */
public final class CStringToColor implements IConverter<String, Color>
{
  /**
   * Constructor
   */
  public CStringToColor()
  {
    // Nothing to do
  }

  /** {@inheritDoc} */
  @Override
  public Color convertTo(final String aObj, final Map<String,Object> aConstraints)
  {
    if (aObj == null || aObj.trim().isEmpty())
    {
      return null;
    }
    String s = aObj.trim();
    if (s.isEmpty())
    {
      return null;
    }
    // Either a named color (optionally with a tone) or the color components
    final String[] split = s.split(",");
    // String.split drops trailing empty parts, so "1,2,3," and "1,2,3,,," both count as three
    // parts. An unknown name, or more than four parts, falls through to null.
    if (split.length == 1)
    {
      // Lets to see if the color is a known named one
      final String name = split[0].trim();
      final CNamedColor color = CNamedColors.get(name);
      if (color != null)
      {
        // Named colors without a tone are always fully opaque.
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), 255);
      }
    }
    else if (split.length == 2)
    {
      // Name + tone
      final String name = split[0].trim();
      final CNamedColor color = CNamedColors.get(name);
      if (color != null)
      {
        // The tone must be an integer, and other text throws NumberFormatException. What the tone
        // does is left to CNamedColor.getColor.
        return color.getColor(Integer.parseInt(split[1].trim()));
      }

    }
    else if (split.length == 3)
    {
      // The parts are red, green and blue, so "255,0,0" is opaque red. java.awt.Color throws
      // IllegalArgumentException for values outside 0 to 255.
      return new Color(Integer.parseInt(split[0].trim()), Integer.parseInt(split[1].trim()), Integer.parseInt(split[2].trim()), 255);
    }
    else if (split.length == 4)
    {
      // The fourth part is alpha, from 0 for transparent to 255 for opaque.
      return new Color(Integer.parseInt(split[0].trim()), Integer.parseInt(split[1].trim()), Integer.parseInt(split[2].trim()), Integer.parseInt(split[3].trim()));
    }
    // This is the default behavior
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public void setRegistry(final IConverterRegistry aRegistry)
  {
    // Not interested
  }

  /** {@inheritDoc} */
  @Override
  public Class<?> getDestinationClass()
  {
    return Color.class;
  }

  /** {@inheritDoc} */
  @Override
  public String getDestinationType()
  {
    return "";
  }

  /** {@inheritDoc} */
  @Override
  public Class<?> getSourceClass()
  {
    return String.class;
  }

  /** {@inheritDoc} */
  @Override
  public String getSourceType()
  {
    return "";
  }
}
