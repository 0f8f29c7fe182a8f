package de.renmevio.nyssr.converter.impl.converter;

import de.renmevio.nyssr.converter.IConverter;
import de.renmevio.nyssr.converter.IConverterRegistry;
import de.renmevio.nyssr.util.CUtilByte;

import java.util.Collection;
import java.util.Map;

/**
 * String to Byte[] converter
 */
public final class CStringToByteArray implements IConverter<String, Byte[]>
{
  /** The registry of converters */
  private IConverterRegistry mRegistry;

  /**
   * Constructor
   */
  public CStringToByteArray()
  {
    // Nothing to do
  }

  /** Converts a list string to a Byte array; null or empty input gives null */
  @SuppressWarnings("unchecked")
  private Byte[] convertFromList(final String aStr, final Map<String,Object> aConstraints)
  {
    // Empty text returns null before the registry is used. Otherwise setRegistry must have run
    // first.
    if (aStr == null || aStr.isEmpty())
    {
      return null;
    }
    // Lets to make the conversion first of all to a Collection of Strings
    final Collection<String> coll = (Collection<String>) mRegistry.convert(String.class, "", Collection.class, "", aStr, aConstraints);
    if (coll == null)
    {
      return null;
    }
    final Byte[] bb = new Byte[coll.size()];
    int i = 0;
    // The cast above is unchecked, so if the registry's collection holds non-String items, this
    // loop throws ClassCastException.
    for (final String s : coll)
    {
      if (s == null)
      {
        bb[i++] = null;
      }
      else
      {
        // Each non-null item goes through CUtilByte.fromObject with (byte) 0 as the second
        // argument. Null items stay null, so positions line up with the list.
        bb[i++] = CUtilByte.fromObject(s, (byte) 0);
      }
    }
    return bb;
  }

  /** {@inheritDoc} */
  @Override
  public Byte[] convertTo(final String aStr, final Map<String,Object> aConstraints)
  {
    return convertFromList(aStr, aConstraints);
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
    return Byte[].class;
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
