/*
 * Holds one timer: receiver address, message ID, timeout in milliseconds, repeat flag and an
 * optional payload record. The manager's scan calls trigger each period. Once the cached tick has
 * moved a full timeout past the last fire or reset, trigger builds a timer record, sends it from
 * the manager's own address to the receiver and restarts the interval. The manager picks entries
 * by handle or with match and matchMTN. dismiss only logs.
 */
package de.renmevio.nyssr.impl.timer;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.message.CEnvelope;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.timer.records.CRecordTimer;

import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;

final class CTimerEntry
{
    private static final ILogger LOG = CLoggerFactory.getLogger(CTimerEntry.class);

    /**
     * Shared by all entries, so handles are unique in the process. incrementAndGet makes the first
     * handle 1, leaving 0 free for the manager's "no timer" result.
     */
    private static final AtomicLong mNextHandle = new AtomicLong();

    private final long mHandle;
    private final IId mMessageID;
    private final CTargetAddress mReceiver;
    private final long mTimeout;
    private final boolean mRepeat;
    private final CRecord mRecord;
    private final CTimerManager mTimerService;
    private long mLastTime;
    /**
     * Counts fires starting at 1; the current value goes into each sent record and then increases.
     */
    private long mCounter = 1;

    CTimerEntry(final CTimerManager aTimerService, final CTargetAddress aReceiver, final IId aMessageID, final long aTimeout, final boolean aRepeat, final CRecord aRecord)
    {
        mTimerService = aTimerService;
        mReceiver = aReceiver;
        mMessageID = aMessageID;
        mTimeout = aTimeout;
        mRepeat = aRepeat;
        // The interval starts from the manager's cached tick, which can trail the real clock by up
        // to one scan period.
        mLastTime = CTimerManager.tick();
        mRecord = aRecord;
        mHandle = mNextHandle.incrementAndGet();
        LOG.debug("Start Timer: ID={} TIMEOUT={} TARGET={}", mHandle, mTimeout, mReceiver.getTID());
    }

    void dismiss()
    {
        final long nanos = CTimerManager.tick();
        LOG.debug("Dismiss Timer: ID={} TIMEOUT={} AFTER={}", mHandle, mTimeout, nanos - mLastTime);
    }

    long getHandle()
    {
        return mHandle;
    }

    long getTimeout()
    {
        return mTimeout;
    }

    boolean isRepeat()
    {
        return mRepeat;
    }

    /**
     * A null TID compares only the namespace and a null NID only the target ID. For example,
     * match(null, nid) selects every timer in that namespace.
     */
    public boolean match(final IId aTID, final IId aNID)
    {
        if (aTID == null)
        {
            return mReceiver.getNID().equals(aNID);
        }
        if (aNID == null)
        {
            return mReceiver.getTID().equals(aTID);
        }
        return mReceiver.getTID().equals(aTID) && mReceiver.getNID().equals(aNID);
    }

    boolean matchMTN(final IId aMID, final CTargetAddress aAddress)
    {
        return (mMessageID.equals(aMID) && mReceiver.match(aAddress.getTID()) && mReceiver.matchNid(aAddress.getNID()));
    }

    boolean matchTN(@NotNull final CTargetAddress aAddress)
    {
        return mReceiver.match(aAddress.getTID()) && mReceiver.matchNid(aAddress.getNID());
    }

    void reset()
    {
        mLastTime = CTimerManager.tick();
    }

    @Override
    @NotNull
    public String toString()
    {
        final StringBuilder sb = new StringBuilder(50);
        sb.append("TimerEntry ");
        sb.append(mHandle);
        sb.append(": ");
        if (mRepeat)
        {
            sb.append("all ");
        }
        else
        {
            sb.append("once after ");
        }
        sb.append(mTimeout);
        sb.append(" ms for ");
        sb.append(mReceiver.toString());
        sb.append('.');
        return sb.toString();
    }

    boolean trigger() throws CException
    {
        final long time = CTimerManager.tick();
        // Example with the 48 ms scan: reset at tick 1000 with timeout 100 fails at about 1048 and
        // 1096 and fires at about 1144. That tick then becomes mLastTime, so intervals round up to
        // whole scan periods.
        if (time >= mLastTime + mTimeout)
        {

            final CEnvelope env = new CEnvelope();
            final CRecord rec = new CRecord(mMessageID);

            CRecordTimer.setOwner(rec, mReceiver);
            CRecordTimer.setRepeatedTimer(rec, mRepeat);
            CRecordTimer.setTimeout(rec, mTimeout);
            CRecordTimer.setTimerHandle(rec, mHandle);
            CRecordTimer.setCounter(rec, mCounter);

            if (mRecord != null)
            {
                rec.takeSlots(mRecord);
            }

            env.setSender(mTimerService.getSenderAddress());
            env.setReceiver(mReceiver);
            LOG.debug("Send Timer: ID={}, Timeout={}, Receiver={}.", mHandle, mTimeout, mReceiver);
            mTimerService.getSender().send(env, rec);
            // Stamped with the scan's time, and only after send returns. A send that throws leaves
            // the entry due, so it fires again on the next scan with the same counter.
            mLastTime = time;
            mCounter++;
            // True only for a one-shot timer that just fired, telling the manager to remove it;
            // repeating timers stay listed.
            return !mRepeat;
        }
        return false;
    }
}
