/*
 * Manages timers through long handles, with 0 (INVALID) marking no timer. A timer is created for
 * an ID and a target address with a delay, a repeat flag and an optional template record. It is
 * then looked up, tested, reset or dismissed by its handle. Separate calls give notice when a
 * namespace or a target is deregistered.
 */
package de.renmevio.nyssr.timer;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.record.CRecord;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ITimerManager
{
	long INVALID = 0;

	/**
	 * Create and start a timer.
	 */
	long createAndStartTimer(@NotNull IId aId, @NotNull CTargetAddress aAddress, long aDelay, boolean aRepeat, @Nullable CRecord aTemplate);

	void dismiss();

	/**
	 * Dismiss the timer.
	 *
	 * @return <true> if the timer existed, <false> otherwise.
	 */
	boolean dismissTimer(long aHandle);

	long getSystemTick();

	long getTimerHandle(@NotNull IId aId, @NotNull CTargetAddress aAddress);

	boolean isTimerActive(long aHandle);

	void notifyNamespaceDeregistered(@NotNull IId aId);

	void notifyTargetDeregistered(@NotNull CTargetAddress aAddress);

	boolean resetTimer(long aHandle);
}
