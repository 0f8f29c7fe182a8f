package de.renmevio.nyssr.converter.impl.converter;

import de.renmevio.nyssr.converter.IConverter;
import de.renmevio.nyssr.converter.IConverterRegistry;

import java.util.Collection;
import java.util.Map;

/**
 * String to Boolean[] converter
 */
public final class CStringToBooleanArray implements IConverter<String, Boolean[]>
{
  /** The registry of converters */
  private IConverterRegistry mRegistry;

  /**
   * Constructor
   */
  public CStringToBooleanArray()
  {
    // Nothing to do
  }

  /** {@inheritDoc} */
  @Override
  public Boolean[] convertTo(final String aObj, final Map<String,Object> aConstraints)
  {
    // setRegistry must run first, or this throws NullPointerException. The registry's
    // String-to-Collection converter parses the list text.
    final Collection<?> coll = mRegistry.convert(String.class, "", Collection.class, "", aObj, aConstraints);
    if (coll == null)
    {
      return null;
    }
    // Now lets to get the converter

    final IConverter<String, Boolean> boolConverter = mRegistry.get(String.class, "", Boolean.class, "");
    // Now we convert each item of the Collection in a Boolean
    final Boolean[] arr = new Boolean[coll.size()];
    int i = 0;
    for (final Object o : coll)
    {
      // Items are handed over as text, and null items go in as null. Array order follows the
      // collection's iteration order.
      arr[i++] = boolConverter.convertTo(o == null ? null : o.toString(), aConstraints);
    }
    return arr;
  }

  /** {@inheritDoc} */
  @Override
  public void setRegistry(final IConverterRegistry aRegistry)
  {
    mRegistry = aRegistry;
  }

  /** {@inheritDoc} */
  @Override
  public Class<?> getDestinationClass()
  {
    return Boolean[].class;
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
