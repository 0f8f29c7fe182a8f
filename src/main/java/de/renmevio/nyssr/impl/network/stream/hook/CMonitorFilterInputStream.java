/*
 * Wraps an input stream so that every byte actually read is also handed to each monitor in a
 * shared set through rx, after the read returns. End of stream and empty reads reach no monitor.
 */
package de.renmevio.nyssr.impl.network.stream.hook;

import de.renmevio.nyssr.network.stream.hook.IStreamMonitor;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Ein FilterInputStream der alle Streams ueber die Monitore durchschleife
 */
final class CMonitorFilterInputStream extends FilterInputStream
{
   private final Set<IStreamMonitor> mMonitors;


   CMonitorFilterInputStream( final InputStream aStream, final Set<IStreamMonitor> aMonitors )
   {
      super( aStream );
      mMonitors = aMonitors;
   }


   @Override
   public boolean markSupported()
   {
      // Mark and reset are refused so bytes cannot be read, and reported, a second time.
      return false;
   }


   @Override
   public int read() throws IOException
   {
      int val = super.read();

      for ( final IStreamMonitor monitor : val < 0 ? Set.<IStreamMonitor>of() : mMonitors )
      {
         monitor.rx( new byte[] { (byte) val }, 0, 1 );
      }

      return val;
   }


   @Override
   public int read( final byte @NotNull [] aByte ) throws IOException
   {
      // Calls the wrapped stream directly, because FilterInputStream's own version goes through
      // read(byte[], int, int) here, which would report the bytes twice.
      final int read = in.read( aByte );

      if ( read > 0 )
      {
         for ( final IStreamMonitor monitor : mMonitors )
         {
            monitor.rx( aByte, 0, read );
         }
      }

      return read;
   }


   @Override
   public int read( final byte @NotNull [] aByte, final int aOffset, final int aLength ) throws IOException
   {
      final int read = super.read( aByte, aOffset, aLength );

      if ( read > 0 )
      {
         for ( final IStreamMonitor monitor : mMonitors )
         {
            monitor.rx( aByte, aOffset, read );
         }
      }

      return read;
   }


   @Override
   public long skip( final long n ) throws IOException
   {
      if ( n > 0 )
      {
         final byte[] data = new byte[(int) Math.min( n, 2048 )];
         // Skipping reads up to 2048 bytes so that skipped data is reported too; end of stream
         // gives 0 rather than -1.
         return Math.max( this.read( data ), 0 );
      }

      return super.skip( n );
   }
}
