/*
 * Parses decimal text into an Integer, maps null to null and lets malformed or out-of-range text
 * fail with an exception; no registry is used.
 */
package de.renmevio.nyssr.converter.impl.converter;

import de.renmevio.nyssr.converter.IConverter;
import de.renmevio.nyssr.converter.IConverterRegistry;

import java.util.Map;

/**
 * String to Integer converter
 */
public final class CStringToInteger implements IConverter<String, Integer>
{
  /**
   * Constructor
   */
  public CStringToInteger()
  {
    // Nothing to do
  }

  /** {@inheritDoc} */
  @Override
  public Integer convertTo(final String aObj, final Map<String, Object> aConstraints)
  {
    // Integer.valueOf takes only an optional sign and base-ten digits, so "+42" gives 42, but "
    // 42", "0x10" or "2147483648" (one past the maximum) throws NumberFormatException.
    return aObj == null ? null : Integer.valueOf(aObj);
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
    return Integer.class;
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
