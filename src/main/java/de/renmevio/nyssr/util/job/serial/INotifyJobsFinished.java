/*
 * Callback through which a job manager reports one result code and text for its whole queue.
 */
package de.renmevio.nyssr.util.job.serial;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface INotifyJobsFinished
{
   void notifyJobsFinished(int aResultCode, @NotNull String aResultText);
}
