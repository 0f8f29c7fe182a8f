/*
 * Named dispatcher that creates property signals by id, keeps listeners per signal id, and signals
 * either a prebuilt signal or just an id.
 */
package de.renmevio.nyssr.signal.properties;

import java.util.UUID;

public interface IPropertySignalDispatcher
{
   public void addListener( UUID aSignalID, IPropertySignalListener aListener, boolean aCallListener );
   public IPropertySignal createSignal( UUID aSignalID );
   public void dismiss();
   public String getName();
   public void registerName( UUID aSignalId, String aName );
   /**
    * This overload takes no signal id, unlike the next one, which is tied to one id.
    */
   public void removeListener( IPropertySignalListener aListener );
   public void removeListener( UUID aSignalID, IPropertySignalListener aListener );
   public void setVerbose( boolean aIsVerbose );
   public void signal( IPropertySignal aSignal );
   public void signal( UUID aSignalID );
}
