package de.renmevio.nyssr.impl.network.stream.hook;

/**
 * Dumpt the RX / TX Streams zur Konsole
 */
public final class CByteMonitorConsole extends CByteArrayDumper
{
   /**
    * Dumps to System.out, which is flushed after every write.
    */
   public CByteMonitorConsole()
   {
      super( System.out );
   }
}
