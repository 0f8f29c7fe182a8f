/*
 * Turns a collection into bracketed, comma-separated text by handing it to
 * CUtilConverter.iterableToString, and returns null for a null collection; the registry is never
 * used, so this converter works without setRegistry being called.
 */
package de.renmevio.nyssr.converter.impl.converter;

import de.renmevio.nyssr.converter.IConverter;
import de.renmevio.nyssr.converter.IConverterRegistry;

import java.util.Collection;
import java.util.Map;

/**
 * Collection to String converter
 */
public final class CObjectCollectionToString implements IConverter<Collection<Object>, String>
{
  /**
   * Constructor
   */
  public CObjectCollectionToString()
  {
    // Nothing to do
  }

  /** {@inheritDoc} */
  @Override
  public String convertTo(final Collection<Object> aColl, final Map<String,Object> aConstraints)
  {
    String s = null;
    if (aColl != null)
    {
      // Each element is escaped so that embedded commas survive a later split, and null elements
      // become empty text: [a, "b,c", null] yields [a,b\,c,], and an empty collection yields [].
      s = CUtilConverter.iterableToString(aColl);
    }
    return s;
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
    return Collection.class;
  }

  /** {@inheritDoc} */
  @Override
  public String getSourceType()
  {
    return "";
  }
}
