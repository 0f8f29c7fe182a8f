/*
 * Parses text into a Float, maps null to null and lets malformed text fail with an exception; the
 * registry is never needed.
 */
package de.renmevio.nyssr.converter.impl.converter;

import de.renmevio.nyssr.converter.IConverter;
import de.renmevio.nyssr.converter.IConverterRegistry;

import java.util.Map;

/**
 * String to Float converter
 */
public final class CStringToFloat implements IConverter<String, Float>
{
  /**
   * Constructor
   */
  public CStringToFloat()
  {
    // Nothing to do
  }

  /** {@inheritDoc} */
  @Override
  public Float convertTo(final String aObj, final Map<String,Object> aConstraints)
  {
    // Float.valueOf accepts surrounding whitespace and forms like "2.5e2" (250.0); values beyond
    // float range, such as "1e40", become Infinity, while "" or "abc" throws
    // NumberFormatException.
    return aObj == null ? null : Float.valueOf(aObj);
  }

  /** {@inheritDoc} */
  @Override
  public void setRegistry(final IConverterRegistry aRegistry)
  {
    // Not needed
  }

  /** {@inheritDoc} */
  @Override
  public Class<?> getDestinationClass()
  {
    return Float.class;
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
