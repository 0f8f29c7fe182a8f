/*
 * Contract for a thread that runs jobs: it reports its load, queue and limit, and takes
 * finished-job reports.
 */
package de.renmevio.nyssr.job;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.thread.EThreadPriority;

import org.jetbrains.annotations.NotNull;

public interface IJobThread {
    int getJobCount();
    String getName();
    int getQueueSize();
    @NotNull
    EThreadPriority getPriority();
    void notifyJobFinished(@NotNull IJob aJob) throws CException;
    int getMaxConcurrentJobs();
}
