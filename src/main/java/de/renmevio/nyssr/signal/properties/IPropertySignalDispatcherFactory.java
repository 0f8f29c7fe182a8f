/*
 * Creates a property signal dispatcher for the given name.
 */
package de.renmevio.nyssr.signal.properties;

public interface IPropertySignalDispatcherFactory
{
   public IPropertySignalDispatcher createPropertySignalDispatcher( String aName );
}
