/*
 * A job that the serial manager starts, stops on reset, and matches by id.
 */
package de.renmevio.nyssr.util.job.serial;

import org.jetbrains.annotations.NotNull;

public interface ISerialJobQueueEntry
{
   public @NotNull String getId();

   void stop();

   void start()
      throws Exception;
}
