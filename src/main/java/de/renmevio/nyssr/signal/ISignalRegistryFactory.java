/*
 * Creates a signal registry for the given registry name.
 */
package de.renmevio.nyssr.signal;

public interface ISignalRegistryFactory
{
   public ISignalRegistry createSignalRegistry( String aRegistryName );
}
