/*
 * Receives each dispatched property signal; the handler may throw any exception.
 */
package de.renmevio.nyssr.signal.properties;

public interface IPropertySignalListener
{
   public void incomingSignal( IPropertySignal aSignal ) throws Exception;
}
