/*
 * Wraps one timer definition (ID, target address, delay, repeat flag and optional template record)
 * and starts, resets or dismisses it through an ITimerManager, using the handle the manager
 * returns. A handle of zero means no timer is held, so the start methods create a timer only when
 * it is zero. Each creation increments a counter that callers can read and reset.
 */
package de.renmevio.nyssr.timer;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.record.CRecord;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CTimer
{
	private final ITimerManager mManager;
	private final IId mId;
	private final CTargetAddress mAddress;
	private long mDelay;
	private final boolean mRepeat;
	private long mHandle = 0;
	private final CRecord mTemplate;
	private int mCounter = 0;

	public CTimer(@NotNull final ITimerManager aManager, @NotNull final IId aId, @NotNull final CTargetAddress aAddress, final long aDelay, final boolean aRepeat, @Nullable final CRecord aTemplate)
	{
		mManager = aManager;
		mAddress = aAddress;
		mId = aId;
		mDelay = aDelay;
		mRepeat = aRepeat;
		mTemplate = aTemplate;
	}

	public long getDelay()
	{
		return mDelay;
	}

	public void notifyTriggerOccurred()
	{
		// Clears the handle so the next startIf creates a fresh timer; without this call, startIf
		// would do nothing.
		mHandle = 0;
	}

	public void setDelay(final long aDelay)
	{
		mDelay = aDelay;
	}

	public void startIf()
	{
		if (mHandle == 0)
		{
			mHandle = mManager.createAndStartTimer(mId, mAddress, mDelay, mRepeat, mTemplate);
			mCounter++;
		}
	}

	public void startIfElseReset()
	{
		if (mHandle == 0)
		{
			mHandle = mManager.createAndStartTimer(mId, mAddress, mDelay, mRepeat, mTemplate);
			mCounter++;
		}
		else
		{
			mManager.resetTimer(mHandle);
		}
	}

	public void dismiss()
	{
		if (mHandle != 0)
		{
			mManager.dismissTimer(mHandle);
			mHandle = 0;
		}
	}

	public int getCounter()
	{
		return mCounter;
	}

	public void resetCounter()
	{
		mCounter = 0;
	}
}
