/*
 * Converts a Short to its decimal text and passes null through as null; neither the registry nor
 * the constraints are consulted.
 */
package de.renmevio.nyssr.converter.impl.converter;

import de.renmevio.nyssr.converter.IConverter;
import de.renmevio.nyssr.converter.IConverterRegistry;

import java.util.Map;

/**
 * Short to String converter
 */
public final class CShortToString implements IConverter<Short, String>
{
  /**
   * Constructor
   */
  public CShortToString()
  {
    // Nothing to do
  }

  /** {@inheritDoc} */
  @Override
  public String convertTo(final Short aObj, final Map<String,Object> aConstraints)
  {
    // Short.toString yields plain base-ten digits, with a leading minus for negatives, so (short)
    // -300 becomes "-300"; the constraints map is ignored.
    return aObj == null ? null : aObj.toString();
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
    return String.class;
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
    return Short.class;
  }

  /** {@inheritDoc} */
  @Override
  public String getSourceType()
  {
    return "";
  }
}
