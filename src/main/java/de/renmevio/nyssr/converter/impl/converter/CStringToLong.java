/*
 * Parses decimal text into a Long, maps null to null and lets malformed or out-of-range text fail
 * with an exception; no registry is used.
 */
package de.renmevio.nyssr.converter.impl.converter;

import de.renmevio.nyssr.converter.IConverter;
import de.renmevio.nyssr.converter.IConverterRegistry;

import java.util.Map;

/**
 * String to Long converter
 */
public final class CStringToLong implements IConverter<String, Long>
{
  /**
   * Constructor
   */
  public CStringToLong()
  {
    // Nothing to do
  }

  /** {@inheritDoc} */
  @Override
  public Long convertTo(final String aObj, final Map<String,Object> aConstraints)
  {
    // Long.valueOf accepts an optional sign and base-ten digits only, so "-7" gives -7, while
    // "10L", " 10" or "9223372036854775808" throws NumberFormatException.
    return aObj == null ? null : Long.valueOf(aObj);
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
    return Long.class;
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
