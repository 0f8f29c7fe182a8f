package de.renmevio.nyssr.converter.impl.converter;

import de.renmevio.nyssr.converter.IConverter;
import de.renmevio.nyssr.converter.IConverterRegistry;
import de.renmevio.nyssr.exception.CUtilCheck;

import java.util.Collection;
import java.util.Map;

/**
 * String to String[] converter
 */
public final class CStringToStringArray implements IConverter<String, String[]>
{
  /**
   * Constructor
   */
  public CStringToStringArray()
  {
    // Nothing to do
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String[] convertTo(final String aStr, final Map<String, Object> aConstraints)
  {
    // "", null and "null" in any letter case give null, not an empty array. "[]" gives an empty
    // array.
    if (CUtilConverter.checkNull(aStr))
    {
      return null;
    }
    // Lets check if its between brackets
    CUtilCheck.checkTrue(aStr.startsWith("["), "Missing %s", "[");
    // Only the first and last characters are checked. Brackets inside the text are neither
    // balanced nor checked.
    CUtilCheck.checkTrue(aStr.endsWith("]"), "Missing %s", "]");
    // Lets to split the strings so it becomes a collection

    final String inner = aStr.substring(1, aStr.length() - 1);

    // This method is the one that actually to make the split
    final Collection<String> split = CUtilConverter.split(inner);

    final String[] arr = new String[split.size()];
    int i = 0;
    for (final String s : split)
    {
      // Quoted null-like items that strip left as text, such as '', become null too. Example: "[x,
      // y\,z, null]" gives x, "y,z" and null.
      if (CUtilConverter.checkNull(s))
      {
        arr[i++] = null;
      }
      else
      {
        arr[i++] = s;
      }
    }
    return arr;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setRegistry(final IConverterRegistry aRegistry)
  {
    // We don't need it
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Class<?> getDestinationClass()
  {
    return String[].class;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getDestinationType()
  {
    return "";
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Class<?> getSourceClass()
  {
    return String.class;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getSourceType()
  {
    return "";
  }
}
