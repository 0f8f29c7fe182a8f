/*
 * Wraps an output stream so that each monitor in a shared set gets every written byte through tx
 * before the bytes are passed to the wrapped stream.
 */
package de.renmevio.nyssr.impl.network.stream.hook;

import de.renmevio.nyssr.network.stream.hook.IStreamMonitor;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Ein FilterOutputStream der alle Streams ueber die Monitore durchschleife
 */
final class CMonitorFilterOutputStream extends FilterOutputStream
{
   private final Set<IStreamMonitor> mMonitors;


   CMonitorFilterOutputStream( final OutputStream aStream, final Set<IStreamMonitor> aMonitors )
   {
      super( aStream );
      mMonitors = aMonitors;
   }


   @Override
   public void write( final byte @NotNull [] aByte ) throws IOException
   {
      for ( final IStreamMonitor monitor : mMonitors )
      {
         monitor.tx( aByte, 0, aByte.length );
      }

      // Goes to the wrapped stream rather than super.write, whose FilterOutputStream chain would
      // call the overridden write(byte[], int, int) and report the bytes again.
      out.write( aByte );
   }


   @Override
   public void write( final byte @NotNull [] aByte, final int aOffset, final int aLength ) throws IOException
   {
      for ( final IStreamMonitor monitor : mMonitors )
      {
         monitor.tx( aByte, aOffset, aLength );
      }

      // Writes the range in one call instead of FilterOutputStream's byte-by-byte loop, which
      // would also call tx once per byte.
      out.write( aByte, aOffset, aLength );
   }


   @Override
   public void write( final int aByte ) throws IOException
   {
      for ( final IStreamMonitor monitor : mMonitors )
      {
         monitor.tx( new byte[] { (byte) aByte }, 0, 1 );
      }

      super.write( aByte );
   }
}
