/*
 * Parses text into a Boolean and maps null input to null rather than false; the registry and
 * constraints are unused.
 */
package de.renmevio.nyssr.converter.impl.converter;

import de.renmevio.nyssr.converter.IConverter;
import de.renmevio.nyssr.converter.IConverterRegistry;

import java.util.Map;

/**
 * String to Boolean converter
 */
public final class CStringToBoolean implements IConverter<String, Boolean>
{
  /**
   * Constructor
   */
  public CStringToBoolean()
  {
    // Nothing to do
  }

  /** {@inheritDoc} */
  @Override
  public Boolean convertTo(final String aObj, final Map<String,Object> aConstraints)
  {
    // Boolean.valueOf returns true only for "true" in any letter case and false for everything
    // else, so "TRUE" gives true while "yes", "1", "" or " true" with a space give false; it never
    // throws.
    return aObj == null ? null : Boolean.valueOf(aObj);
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
    return Boolean.class;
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
