package de.renmevio.nyssr.impl.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * This class manages a thread pool for actions performed on the service registry without blocking the caller thread.
 */
class CThreadPoolManager implements IThreadPoolManager {
    private final ExecutorService mPool;

    /**
     * Constructor.
     * Creates a thread pool with the given number of worker threads.
     *
     * @param aNumberOfThreads number of worker threads
     */
    public CThreadPoolManager(int aNumberOfThreads) {
        // At most aNumberOfThreads jobs run at the same time. Further jobs wait in an unbounded
        // queue, with no ordering guarantee between jobs on different threads.
        mPool = Executors.newFixedThreadPool(aNumberOfThreads);
    }

    /**
     * Submits a new job, which shall be executed in the thread pool of the worker threads.
     * This function is an internal function AND SHOULD NOT BE USED DIRECTLY! Use only the service registry!<br>
     * This method is only intended for atomic operation on the objects managed by the service registry.
     *
     * @param job The job to be executed
     */
    @Override
    public void submitJob(@NotNull Runnable job) {
        // The returned Future is discarded. An exception thrown by the job stays inside it and is
        // not reported here.
        mPool.submit(job);
    }

    /**
     * This method shall shut down the thread pool managed with this manager.<br>
     * Every class maintaining threads and a thread pool manager should call this method before terminating.
     */
    @Override
    public void shutdown() {
        mPool.shutdown();
        try {
            // Waits up to 60 seconds for running and queued jobs, then interrupts the ones still
            // running.
            if (!mPool.awaitTermination(60, TimeUnit.SECONDS)) {
                mPool.shutdownNow();
            }
        } catch (InterruptedException e) {
            // If interrupted while waiting, the pool is stopped immediately.
            mPool.shutdownNow();
        }
    }

    /**
     * Intentionally empty. Queued and running jobs continue.
     */
    @Override
    public void reset() {

    }
}
