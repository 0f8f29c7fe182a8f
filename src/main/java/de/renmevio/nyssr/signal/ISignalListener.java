/*
 * Receives each delivered signal; the handler may throw any exception.
 */
package de.renmevio.nyssr.signal;

public interface ISignalListener
{
   public void incomingSignal( ISignal aSignal ) throws Exception;
}
