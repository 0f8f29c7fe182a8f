/*
 * Parses decimal text into a Short, maps null to null and lets malformed or out-of-range text fail
 * with an exception; no registry is used.
 */
package de.renmevio.nyssr.converter.impl.converter;

import de.renmevio.nyssr.converter.IConverter;
import de.renmevio.nyssr.converter.IConverterRegistry;

import java.util.Map;

/**
 * String to Short converter
 */
public final class CStringToShort implements IConverter<String, Short>
{
  /**
   * Constructor
   */
  public CStringToShort()
  {
    // Nothing to do
  }

  /** {@inheritDoc} */
  @Override
  public Short convertTo(final String aObj, final Map<String,Object> aConstraints)
  {
    // Short.valueOf parses like Integer.valueOf and then checks the range -32768 to 32767, so
    // "32767" succeeds but "40000" or "1.5" throws NumberFormatException instead of wrapping.
    return aObj == null ? null : Short.valueOf(aObj);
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
    return Short.class;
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
