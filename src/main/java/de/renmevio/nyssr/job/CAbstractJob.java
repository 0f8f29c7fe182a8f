/*
 * Base job that is also a message target: each instance gets a random UUID and starts DETACHED.
 * notifyJobStarted marks it RUNNING, stores its thread and the start time. notifyJobStopped marks
 * it STOPPED, stores the stop time and reports the job to that thread. notifyJobStopped also runs
 * when the target is deregistered.
 */
package de.renmevio.nyssr.job;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.target.CTarget;
import de.renmevio.nyssr.target.ITarget;
import de.renmevio.nyssr.util.CUtilUuid;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

public abstract class CAbstractJob extends CTarget implements IJob {
    private final UUID mId;
    private EJobStatus mStatus;
    private IJobThread mJobThread;
    /**
     * Set on the first notifyJobStopped so the stop time and the thread report happen once only.
     */
    private boolean mStopped = false;
    private long mTimeStart;
    private long mTimeStop;

    public CAbstractJob() {
        mId = CUtilUuid.random();
        mStatus = EJobStatus.DETACHED;
    }

    @Override
    public void notifyTargetDeRegistered() {
        super.notifyTargetDeRegistered();
        notifyJobStopped();
    }

    @Override
    public void notifyJobStopped() {
        // A second stop, such as an explicit stop followed by deregistration, does nothing, so the
        // thread hears of each job finishing once.
        if (!mStopped) {
            setStatus(EJobStatus.STOPPED);
            mStopped = true;
            mTimeStop = System.currentTimeMillis();
            // A job stopped before notifyJobStarted has no thread to tell.
            if (mJobThread != null) {
                try {
                    mJobThread.notifyJobFinished(this);
                } catch(CException aE) {
                    // A failed report is printed and not rethrown, so the job still ends up
                    // STOPPED.
                    aE.printStackTrace();
                }
            }
        }
    }

    @Override
    @NotNull
    public UUID getId() {
        return mId;
    }

    @Override
    @NotNull
    public EJobStatus getStatus() {
        return mStatus;
    }

    @Override
    public void setStatus(@NotNull final EJobStatus aStatus) {
        mStatus = aStatus;
    }

    @Override
    public ITarget getTarget() {
        // The job is its own target, since it extends CTarget.
        return this;
    }

    @Override
    public void notifyJobStarted(@NotNull final IJobThread aJobThread) {
        setStatus(EJobStatus.RUNNING);
        mJobThread = aJobThread;
        mTimeStart = System.currentTimeMillis();
    }

    @Override
    public long getMilliSecondsElapsed() {
        // a stopped job measures up to its stop time
        final long currentTime = mStopped ? mTimeStop : System.currentTimeMillis();
        // Example: started at 1000 and stopped at 1500 gives 500 however late this is called; a
        // job never started has mTimeStart 0, so the raw clock value comes back.
        return currentTime - mTimeStart;
    }

    @Override
    @NotNull
    public String getJobName() {
        // The name is the UUID text, so it is unique per job unless overridden.
        return mId.toString();
    }
}
