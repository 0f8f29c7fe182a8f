/*
 * Keeps the live timer entries in a list whose own monitor guards every access, and scans it every
 * 48 ms on the scheduler from the thread factory. Each scan first stores the wall-clock
 * milliseconds in a static cached tick that entries use for their times, then triggers due entries
 * and removes one-shot ones that fired. activate must run first: it takes the message sender,
 * starts the scan, and builds and names the manager's own sender address. Only then does it
 * register the manager as ITimerManager. Handles identify entries, and 0 means no timer.
 */
package de.renmevio.nyssr.impl.timer;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.EIdType;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.id.common.CWellKnownNID;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.thread.IThreadFactory;
import de.renmevio.nyssr.timer.ITimerManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CTimerManager implements Runnable, ITimerManager, IService
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CTimerManager.class);

    /**
     * Scan period in milliseconds, which also sets the resolution of every timeout.
     */
    private static final long TIMEOUT = 48;
    /**
     * Peak count above which each new peak is logged as a warning.
     */
    private static final int WARNING_AFTER = 20;

    /**
     * Static and volatile: written by the scan thread, read from any thread, and shared by all
     * manager instances and by CTimerEntry through tick().
     */
    private static volatile long mLastSystemTick;

    static
    {
        // Seeded so tick() returns a real time before the first scan runs.
        mLastSystemTick = System.currentTimeMillis();
    }

    private final List<CTimerEntry> mTimers = new ArrayList<>();

    private IMessageSender mSender;
    private ScheduledExecutorService mScheduler;
    private ScheduledFuture<?> mScanTask;

    private CTargetAddress mSenderAddress;

    /**
     * Highest entry count seen since activate, raised only in createAndStartTimer.
     */
    private int mPeak;

    static long tick()
    {
        return mLastSystemTick;
    }

    static void addDependencies(@NotNull final IServiceDependencyList aDependencyList)
    {
        aDependencyList.add(INameDb.class);
        aDependencyList.add(IMessageSender.class);
        aDependencyList.add(IThreadFactory.class);
    }

    @Override
    public void activate(@NotNull final IServiceRegistry aServiceRegistry) throws CException
    {
        mSender = aServiceRegistry.getService(IMessageSender.class);

        final IThreadFactory threadFactory = aServiceRegistry.getServiceOrThrow(IThreadFactory.class);
        LOG.info("--------- TimerManager 0");
        mPeak = 0;
        mScheduler = threadFactory.getScheduledThreadPool();
        if (mScheduler == null)
        {
            throw new CException(CResultCode.DEPENDENCY_NOT_FOUND).append("Scheduler not found.");
        }
        // An initial delay of 0 starts the first scan at once. At a fixed rate, a scan that runs
        // long delays the next one rather than overlapping it.
        mScanTask = mScheduler.scheduleAtFixedRate(this, 0, TIMEOUT, TimeUnit.MILLISECONDS);
        // This address is the sender of every fired envelope; its node part is read from the
        // message sender fetched above.
        mSenderAddress = new CTargetAddress(CIdFactory.fromObject(EIdType.STRING, "TimerManager"), CWellKnownNID.SYSTEM, mSender.getNodeAddress());


        final INameDb nameDb = aServiceRegistry.getServiceOrThrow(INameDb.class);
        nameDb.getTargetAddressDatabase().putName(mSenderAddress, "TimerManager");
        // Registered last, so the service is published only after the scan and the sender address
        // exist.
        aServiceRegistry.registerService(ITimerManager.class, this);

        LOG.info("--------- TimerManager 1");
    }

    @Override
    public void deactivate(@NotNull final IServiceRegistry aServiceRegistry)
    {
        // Deregisters, then cancels the scan through dismiss; a later start builds a new manager.
        aServiceRegistry.deregisterService(this);
        dismiss();
        LOG.info("--------- TimerManager 0");
    }

    @Override
    public void dismiss()
    {
        // cancel(false) lets a running scan finish. Clearing then waits for the lock that scan
        // holds, and the removed entries skip their dismiss log.
        mScanTask.cancel(false);
        synchronized (mTimers)
        {
            mTimers.clear();
        }
    }

    IMessageSender getSender()
    {
        return mSender;
    }

    CTargetAddress getSenderAddress()
    {
        return mSenderAddress;
    }

    @Override
    public long getSystemTick()
    {
        return mLastSystemTick;
    }

    @Override
    public long getTimerHandle(@NotNull final IId aMID, @NotNull final CTargetAddress aReceiver)
    {
        synchronized (mTimers)
        {
            // Entries are searched in creation order, so the oldest match wins; 0 is returned when
            // none matches.
            for (final CTimerEntry timer : mTimers)
            {
                if (timer.matchMTN(aMID, aReceiver))
                {
                    return timer.getHandle();
                }
            }
        }
        return 0;
    }

    @Override
    public boolean isTimerActive(final long aHandle)
    {
        // Handles start at 1, so 0 and negative values skip the search.
        if (aHandle > 0)
        {
            synchronized (mTimers)
            {
                for (final CTimerEntry timer : mTimers)
                {
                    if (timer.getHandle() == aHandle)
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void notifyNamespaceDeregistered(@NotNull final IId aNID)
    {
        synchronized (mTimers)
        {
            final Iterator<CTimerEntry> it = mTimers.iterator();
            while (it.hasNext())
            {
                final CTimerEntry timer = it.next();
                // A null TID makes match compare the namespace only, so every timer in that
                // namespace is dismissed.
                if (timer.match(null, aNID))
                {
                    timer.dismiss();
                    it.remove();
                }
            }
        }
    }

    @Override
    public void notifyTargetDeregistered(@NotNull final CTargetAddress aAddress)
    {
        synchronized (mTimers)
        {
            final Iterator<CTimerEntry> it = mTimers.iterator();
            while (it.hasNext())
            {
                final CTimerEntry timer = it.next();
                // If the address has a null TID or NID, match falls back to comparing only the
                // other part, widening what is removed.
                if (timer.match(aAddress.getTID(), aAddress.getNID()))
                {
                    timer.dismiss();
                    it.remove();
                }
            }
        }
    }

    @Override
    public boolean resetTimer(final long aHandle)
    {
        synchronized (mTimers)
        {
            for (final CTimerEntry timer : mTimers)
            {
                // Restarts the interval from the cached tick. Returns false when the handle is
                // gone, for example a one-shot timer that already fired.
                if (timer.getHandle() == aHandle)
                {
                    timer.reset();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void run()
    {
        // Updated before locking, so every entry in this scan compares against the same time.
        mLastSystemTick = System.currentTimeMillis();
        // The lock is held while messages are sent, so other timer calls wait until the whole scan
        // ends.
        synchronized (mTimers)
        {
            final Iterator<CTimerEntry> it = mTimers.iterator();
            while (it.hasNext())
            {
                final CTimerEntry timer = it.next();
                boolean result = false;
                try
                {
                    result = timer.trigger();
                }
                catch (final CException e)
                {
                    // result stays false and the entry stays listed, so a failed trigger is
                    // retried on the next scan.
                    e.printStackTrace();
                }
                if (result)
                {
                    timer.dismiss();
                    it.remove();
                }
            }
        }
    }

    @Override
    public long createAndStartTimer(@NotNull final IId aMID, @NotNull final CTargetAddress aAddress, final long aTimeout, final boolean aRepeat, @Nullable final CRecord aRecord)
    {
        // Checks run in order, and the first failure logs and returns 0, which never names an
        // entry.
        if (!CIdFactory.isValid(aMID))
        {
            LOG.error("startTimer with invalid arguments [MID={}]", aMID);
            return 0L;
        }
        if (aAddress == null)
        {
            LOG.error("startTimer with invalid arguments [Address=null]");
            return 0L;
        }
        if (!aAddress.getTID().isValid())
        {
            LOG.error("startTimer with invalid arguments [TID={}]", aAddress.getTID());
            return 0L;
        }
        if (!aAddress.getNID().isValid())
        {
            LOG.error("startTimer with invalid arguments [NID={}]", aAddress.getNID());
            return 0L;
        }
        if (aTimeout <= 0)
        {
            LOG.error("startTimer with invalid timeout [timeout={}]", aTimeout);
            return 0L;
        }
        // Built outside the lock, with its interval starting at the current cached tick.
        final CTimerEntry timer = new CTimerEntry(this, aAddress, aMID, aTimeout, aRepeat, aRecord);
        final int size;
        synchronized (mTimers)
        {
            mTimers.add(timer);
            size = mTimers.size();
        }
        // Example: with a peak of 20, a 21st live entry raises the peak to 21, which exceeds
        // WARNING_AFTER and logs "> 21 Timer allocated!".
        if (size > mPeak)
        {
            mPeak++;
            if (mPeak > WARNING_AFTER)
            {
                LOG.warn("> {} Timer allocated!", mPeak);
            }
        }
        return timer.getHandle();
    }

    @Override
    public boolean dismissTimer(final long aHandle)
    {
        synchronized (mTimers)
        {
            final Iterator<CTimerEntry> it = mTimers.iterator();
            while (it.hasNext())
            {
                final CTimerEntry timer = it.next();
                // Handles are unique, so at most one entry is removed. Returns false if the timer
                // already fired or was dismissed.
                if (timer.getHandle() == aHandle)
                {
                    timer.dismiss();
                    it.remove();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    @Contract(pure = true)
    @NotNull
    public String toString()
    {
        // Reports the current entry count and the peak since activation.
        final int size;
        synchronized (mTimers)
        {
            size = mTimers.size();
        }
        return "TimerServer: " + size + " used, Peak is " + mPeak;
    }
}
