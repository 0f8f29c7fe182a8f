/*
 * Named registry that maps signal ids to listeners and dispatches signals. A signal is given
 * prebuilt, by id alone, or by id with a demultiplex key and payload, which match ISignal's key
 * and data.
 */
package de.renmevio.nyssr.signal;

import java.util.UUID;

public interface ISignalRegistry
{
   public void add( UUID aSignalID, ISignalListener aListener, boolean aCallListener );
   public ISignal createSignal( UUID aPayloadType, Object aData, Object aDemultiplexKey );
   public void dismiss();
   public String getName();
   public void registerName( UUID aSignalId, String aName );
   public void remove( UUID aSignalID, ISignalListener aListener );
   public void setVerbose( boolean aIsVerbose );
   public void signal( ISignal aSignal );
   public void signal( UUID aSignalID );
   public void signal( UUID aSignalID, Object aDemultiplexKey, Object aSignal );
}
