/*
 * Contract for a queue that runs jobs one after another. A running job must call jobFinished
 * before the next can start, while finish aborts the queue and reports a result code and text.
 */
package de.renmevio.nyssr.util.job.serial;

import de.renmevio.nyssr.exception.CException;

import org.jetbrains.annotations.NotNull;

public interface ISerialJobQueueManager
{
   void enqueueJob(@NotNull ISerialJobQueueEntry aJob)
      throws CException;

   void enqueueJobAndRun(@NotNull ISerialJobQueueEntry aJob)
      throws CException;

   void removeJob(@NotNull String aId);

   void removeJob(@NotNull ISerialJobQueueEntry aJob);

   void start();

   void reset();

   void jobFinished(@NotNull ISerialJobQueueEntry aJob);

   boolean isJobQueueEmpty();

   void finish(int aResultCode, @NotNull String aResultText);

   String getJobManagerName();
}
