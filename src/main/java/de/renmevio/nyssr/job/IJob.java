/*
 * Contract for a job run by a job thread: it exposes its identity, status, target, address and
 * priority, and is told when a thread starts it and when it stops.
 */
package de.renmevio.nyssr.job;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.thread.EThreadPriority;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public interface IJob {
    @NotNull
    UUID getId();
    @NotNull
    EJobStatus getStatus();
    ITarget getTarget();
    CTargetAddress getAddress();
    @NotNull
    EThreadPriority getPriority();
    void setStatus(@NotNull EJobStatus aStatus);
    void notifyJobStarted(@NotNull IJobThread aJobThread);
    void notifyJobStopped();
    long getMilliSecondsElapsed();
    @NotNull
    String getJobName();
}
