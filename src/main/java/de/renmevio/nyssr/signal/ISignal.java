package de.renmevio.nyssr.signal;

import java.util.UUID;

/**
 * Data and key may both be null, so listeners must check them before use.
 */
public interface ISignal
{
   /**
    * Retrieves the optional data that is associated with the signal.
    *
    * @return The signal data, may be null.
    */
   public Object getData();

   /**
    * Retrieves the ID of the signal.
    *
    * @return The signal ID.
    */
   public UUID getID();

   /**
    * Retrieves the optional key that was used to de-multiplex this signal.
    *
    * @return The demultiplex key, may be null.
    */
   public Object getKey();

   /**
    * Retrieves the timestamp of when the signal was created.
    *
    * @return The timestamp of the signal creation.
    */
   public long getTime();
}
