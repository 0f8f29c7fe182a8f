/*
 * Hands out one lazily created scheduled executor, the same instance on every call. The atomic
 * reference is the only state. Callers that find it empty each build a pool, and one compareAndSet
 * wins and stores its pool. The other callers loop back and return the stored one.
 */
package de.renmevio.nyssr.impl.thread;

import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.thread.IThreadFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

final class CThreadFactory implements IThreadFactory
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CThreadFactory.class);

    private final AtomicReference<ScheduledExecutorService> mScheduledExecutorService = new AtomicReference<>();

    @Override
    public ScheduledExecutorService getScheduledThreadPool()
    {
        do
        {
            final ScheduledExecutorService candidate = mScheduledExecutorService.get();
            if (candidate != null)
            {
                return candidate;
            }
            // With a single core thread, every task scheduled on this pool runs one after another
            // on that thread.
            final ScheduledExecutorService newInstance = Executors.newScheduledThreadPool(1);
            if (mScheduledExecutorService.compareAndSet(null, newInstance))
            {
                LOG.info("Thread pool allocated.");
                return newInstance;
            }
        }
        while (true);
    }
}
