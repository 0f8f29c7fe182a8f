package de.renmevio.nyssr.converter.impl.converter;

import de.renmevio.nyssr.converter.IConverter;
import de.renmevio.nyssr.converter.IConverterRegistry;
import de.renmevio.nyssr.exception.CUtilCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * String to Collection<String> converter
 */
public class CStringToCollection implements IConverter<String, Collection<String>>
{
  /**
   * Constructor
   */
  public CStringToCollection()
  {
    // Nothing to do
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Collection<String> convertTo(final String aStr, final Map<String, Object> aConstraints)
  {
    // "", null and "null" in any letter case all count as absent and give null.
    if (CUtilConverter.checkNull(aStr))
    {
      return null;
    }
    // Lets check if its between brackets
    CUtilCheck.checkTrue(aStr.startsWith("["), "Missing %s", "[");
    // Both brackets are required, so "a,b" without them is rejected. "[]" gives an empty list.
    CUtilCheck.checkTrue(aStr.endsWith("]"), "Missing %s", "]");
    // Lets to split the strings so it becomes a collection

    final String inner = aStr.substring(1, aStr.length() - 1);

    // This method is the one that actually to make the split
    final Collection<String> parts = CUtilConverter.split(inner);

    final Collection<String> items = new ArrayList<>();
    for (final String s : parts)
    {
      // This also catches items that split kept as text but that are still null-like, such as ''
      // or a quoted null, and stores them as null. Example: "[a, null, 'b c']" gives a, null and
      // "b c".
      if (CUtilConverter.checkNull(s))
      {
        items.add(null);
      }
      else
      {
        items.add(s);
      }
    }
    return items;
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
    return Collection.class;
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
