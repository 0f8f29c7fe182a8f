/*
 * Renders bytes seen on a monitored connection as hexadecimal lines on a wrapped output stream. rx
 * and tx feed bytes into one shared line buffer. A full line of twenty bytes is written with an RX
 * or TX prefix. A partial line stays buffered until the direction changes; it is then flushed
 * under the old label, followed by a separator line. Both entry points are synchronized because
 * they share the buffer, the position and the direction.
 */
package de.renmevio.nyssr.impl.network.stream.hook;

import de.renmevio.nyssr.network.stream.hook.IStreamMonitor;
import de.renmevio.nyssr.util.CUtilString;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Dumpt the RX / TX Streams to a given OurputStream.
 */
public class CByteArrayDumper implements IStreamMonitor
{
   private static final int MAX_BYTES_PER_LINE = 20;
   private static final int HIGH_NIBBLE = 0xf0;
   private static final int LOW_NIBBLE = 0x0f;
   private static final int BITS_NIBBLE = 4;
   private static final int BYTES_IN_ROW = 5;
   private static final String HEX_CHARS = "0123456789ABCDEF";

   
   // Buffer um eine Zeile zu bauen bevor diese ausgegeben wird
   private final StringBuffer mSb = new StringBuffer( 100 );
   // Dumper Stream
   private final DataOutputStream mStream;

   /**
    * Direction of the bytes now in the buffer; it is false at start, so the first tx call counts
    * as a change while a first rx call does not.
    */
   private boolean isTx = false;
   private int mLinePos = 0;


   CByteArrayDumper( final OutputStream aStream )
   {
      mStream = new DataOutputStream( aStream );
   }


   private void print( final byte[] aArray, final int aOffset, final int aLength, final String aText )
   {
      if ( aArray != null && aArray.length > 0 )
      {
         // Clamps the range to the array: a negative offset starts at zero and indices past the
         // end are skipped, so offset 18 with length 5 on a 20-byte array dumps two bytes.
         for ( int i = Math.max( aOffset, 0 ); i < aOffset + aLength && i < aArray.length; i++ )
         {
            // At twenty bytes the line is written and the new line starts by holding this byte,
            // hence position 1.
            if ( mLinePos == MAX_BYTES_PER_LINE )
            {
               print( aText, mSb.toString() );
               println();
               mSb.delete( 0, mSb.length() );
               mLinePos = 1;
               mSb.append( " " );
            }
            else
            {
               mSb.append( " " );

               // Inserts a dash before the 6th, 11th and 16th byte of a line, grouping bytes by
               // five.
               if ( mLinePos > 0 && mLinePos % BYTES_IN_ROW == 0 )
               {
                  mSb.append( " - " );
               }

               mLinePos++;
            }

            byte ch = (byte) ( aArray[i] & HIGH_NIBBLE );
            ch = (byte) ( ch >>> BITS_NIBBLE );
            // The shift works on a sign-extended int, so 0xA7 becomes 0xFA here; this mask leaves
            // 0x0A, giving 'A'.
            ch &= LOW_NIBBLE;
            mSb.append( HEX_CHARS.charAt( ch ) );
            ch = (byte) ( aArray[i] & LOW_NIBBLE );
            mSb.append( HEX_CHARS.charAt( ch ) );
         }
      }
   }


   private void print( final String aPre, final String aData )
   {
      try
      {
         mStream.writeBytes( aPre );
         mStream.writeBytes( ":" );
         mStream.writeBytes( aData );
         mStream.flush();
      }
      catch ( @SuppressWarnings( "unused" ) final IOException aEx )
      {
         // TODO handle exception
      }
   }


   private void println()
   {
      try
      {
         mStream.writeBytes( CUtilString.CRLF );
         mStream.flush();
      }
      catch ( @SuppressWarnings( "unused" ) final IOException aEx )
      {
         // TODO handle exception
      }
   }


   private void println( final String aText )
   {
      try
      {
         mStream.writeBytes( aText );
         mStream.writeBytes( CUtilString.CRLF );
         mStream.flush();
      }
      catch ( @SuppressWarnings( "unused" ) final IOException aEx )
      {
         // TODO handle exception
      }
   }

   @Override
   public synchronized void rx( final byte[] aData, final int aOffset, final int aLength )
   {
      if ( isTx )
      {
         isTx = false;

         if ( mSb.length() > 0 )
         {
            print( "TX", mSb.toString() );
            println();
            mSb.delete( 0, mSb.length() );
         }

         println( CUtilString.LINE_CRLF );
         mLinePos = 0;
      }

      print( aData, aOffset, aLength, "RX" );
   }


   @Override
   public synchronized void tx( final byte[] aData, final int aOffset, final int aLength )
   {
      if ( !isTx )
      {
         isTx = true;

         if ( mSb.length() > 0 )
         {
            print( "RX", mSb.toString() );
            println();
            mSb.delete( 0, mSb.length() );
         }

         println( CUtilString.LINE_CRLF );
         mLinePos = 0;
      }

      print( aData, aOffset, aLength, "TX" );
   }
}
