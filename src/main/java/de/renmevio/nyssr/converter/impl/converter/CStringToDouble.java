/*
 * Parses text into a Double, maps null to null and lets malformed text fail with an exception; the
 * registry is never needed.
 */
package de.renmevio.nyssr.converter.impl.converter;

import de.renmevio.nyssr.converter.IConverter;
import de.renmevio.nyssr.converter.IConverterRegistry;

import java.util.Map;

/**
 * String to Double converter
 */
public final class CStringToDouble implements IConverter<String, Double>
{
  /**
   * Constructor
   */
  public CStringToDouble()
  {
    // Nothing to do
  }

  /** {@inheritDoc} */
  @Override
  public Double convertTo(final String aObj, final Map<String,Object> aConstraints)
  {
    // Double.valueOf tolerates surrounding whitespace and accepts forms such as "1e3" (1000.0),
    // "NaN" or "-Infinity", but empty or non-numeric text such as "" or "abc" throws
    // NumberFormatException to the caller.
    return aObj == null ? null : Double.valueOf(aObj);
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
    return Double.class;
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
