package de.renmevio.nyssr.impl.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * This ThreadPoolManager can be used for unit tests.
 * The jobs run sequentially in the same thread as the caller.
 */
public class CTestThreadPoolManager implements IThreadPoolManager {
    /**
     * Holds jobs submitted while another job is running, in FIFO order.
     */
    private final List<Runnable> mRunnables = new CopyOnWriteArrayList<>();
    private       Runnable       mCurrentRunnable;
    private       boolean        mStopped       = false;

    /**
     * Submits a new job, which is executed sequentially in the caller thread.
     * This function is an internal function AND SHOULD NOT BE USED DIRECTLY! Use only the service registry!<br>
     * This method is only intended for atomic operation on the objects managed by the service registry.
     *
     * @param aJob The job to be executed
     */
    @Override
    public void submitJob(@NotNull Runnable aJob) {
        if (!mStopped) {
            mRunnables.add(aJob);
            run();
        }
    }

    private void run() {
        // A job that submits another job only queues it. The outer loop runs it after the current
        // job returns, so jobs never nest and keep submission order.
        if (mCurrentRunnable == null) {
            while (!mRunnables.isEmpty()) {
                mCurrentRunnable = mRunnables.remove(0);
                try {
                    mCurrentRunnable.run();
                } finally {
                    mCurrentRunnable = null;
                }
            }
        }
    }

    /**
     * Stops this manager; further jobs are ignored.
     */
    @Override
    public void shutdown() {
        // Queued jobs are dropped, and every later submitJob is ignored.
        mStopped = true;
        mRunnables.clear();
        mCurrentRunnable = null;
    }

    @Override
    public void reset() {
        // Unlike shutdown, the manager keeps accepting jobs afterwards.
        mRunnables.clear();
        mCurrentRunnable = null;
    }
}
