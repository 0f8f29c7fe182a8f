package de.renmevio.nyssr.converter.impl.converter;

import de.renmevio.nyssr.converter.IConverter;
import de.renmevio.nyssr.converter.IConverterRegistry;

import java.util.Map;

/**
 * String to Byte converter.
 * The big assumption is that the byte is represented in Hex or anything between.
 * If there is no match it will return a 0 value (non byte). This could be changed
 * to return a null object if necessary.
 */
public final class CStringToByte implements IConverter<String, Byte>
{
  private static final int BITS_WORD = 16;

  /**
   * Constructor
   */
  public CStringToByte()
  {
    // Nothing to do
  }

  /** {@inheritDoc} */
  @Override
  public Byte convertTo(final String aValue, final Map<String,Object> aConstraints)
  {
    // Null, empty and unparsable input all give 0, never null.
    byte result = 0;
    if (aValue != null && !aValue.isEmpty())
    {
      try
      {
        // The text is read in radix 16 and then narrowed to 8 bits, so "7f" gives 127, "ff" gives
        // -1 and "100" gives 0. A sign is accepted, so "-1" gives -1.
        result = (byte) Integer.parseInt(aValue, BITS_WORD);
      }
      catch (final NumberFormatException e)
      {
        result = (byte) 0;
      }
    }
    return result;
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
    return Byte.class;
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
