package de.renmevio.nyssr.impl.service;

import org.jetbrains.annotations.NotNull;

/**
 * Decides where registry jobs run: on a thread pool (CThreadPoolManager) or in the caller thread
 * (CTestThreadPoolManager).
 */
public interface IThreadPoolManager {
    /**
     * Submits a new job, which shall be executed by this manager.
     * This function is an internal function AND SHOULD NOT BE USED DIRECTLY! Use only the service registry!<br>
     * This method is only intended for atomic operation on the objects managed by the service registry.
     *
     * @param aJob The job to be executed
     */
    void submitJob(@NotNull Runnable aJob);

    /**
     * This method shall shut down the thread pool managed with this manager.<br>
     * Every class maintaining threads and a thread pool manager should call this method before terminating.
     */
    void shutdown();

    /**
     * Drops pending jobs where the implementation queues them. The manager stays usable.
     */
    void reset();
}
