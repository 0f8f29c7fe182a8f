package de.renmevio.nyssr.impl.network.stream.hook;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Dumpt the RX / TX Streams in eine Datei.
 */
public final class CBytesMonitorFile extends CByteArrayDumper
{
   /**
    * Files.newOutputStream creates or truncates the file. A failure to open it propagates as
    * IOException.
    */
   public CBytesMonitorFile( final String aPath ) throws IOException
   {
      super( Files.newOutputStream( Paths.get(aPath)) );
   }
}
