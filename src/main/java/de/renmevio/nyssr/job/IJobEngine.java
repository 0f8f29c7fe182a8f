/*
 * Contract for an engine that holds named threads, each with a priority and a job limit. It
 * accepts and removes jobs, reports running and waiting counts, and can be started and dismissed.
 */
package de.renmevio.nyssr.job;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.thread.EThreadPriority;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IJobEngine {
    String getName();
    void appendThread(@NotNull String aName, @NotNull EThreadPriority aPriority, int aMaxJobs) throws CException;
    void appendJob(@NotNull IJob aJob);
    void removeJob(@NotNull IJob aJob);
    void dismiss() throws CException;
    int getRunningJobCount();
    int getWaitingJobCount();
    void setOwner(@Nullable CTargetAddress aOwner);
    void start() throws CException;
}
