/*
 * Holds one monitor set that is shared by reference with the input and output wrappers it creates,
 * so monitors added or removed later take effect on streams already wrapped. The copy-on-write set
 * lets the wrappers iterate while monitors change.
 */
package de.renmevio.nyssr.impl.network.stream.hook;

import de.renmevio.nyssr.network.stream.hook.IStreamHook;
import de.renmevio.nyssr.network.stream.hook.IStreamMonitor;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Fuegt in einen Stream Monitore ein.
 */
final class CStreamHook implements IStreamHook
{
   private final Set<IStreamMonitor> mMonitor = new CopyOnWriteArraySet<>();
   private InputStream mInputStream;
   private OutputStream mOutputStream;


   CStreamHook()
   {
      super();
   }


   @Override
   public void addMonitor( final IStreamMonitor aMonitor )
   {
      mMonitor.add( aMonitor );
   }


   @Override
   public InputStream createInputStream( final InputStream aStream )
   {
      // Only the first call wraps its argument; later calls return that same wrapper and ignore
      // the stream passed in.
      if ( mInputStream == null )
      {
         mInputStream = new CMonitorFilterInputStream( aStream, mMonitor );
      }

      return mInputStream;
   }


   @Override
   public OutputStream createOutputStream( final OutputStream aStream )
   {
      if ( mOutputStream == null )
      {
         mOutputStream = new CMonitorFilterOutputStream( aStream, mMonitor );
      }

      return mOutputStream;
   }


   /**
    * Does nothing, so the wrappers and monitors stay as they are.
    */
   @Override
   public void dismiss()
   {
   }


   @Override
   public void removeMonitor( final IStreamMonitor aMonitor )
   {
      mMonitor.remove( aMonitor );
   }
}
