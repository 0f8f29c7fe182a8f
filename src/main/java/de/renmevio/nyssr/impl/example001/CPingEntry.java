/*
 * Counts answered pings for one target and turns the count into an hourly rate measured from
 * construction.
 */
package de.renmevio.nyssr.impl.example001;

import de.renmevio.nyssr.address.CTargetAddress;

import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;

/**
 * Statistics of one ping loop: its target, the answered pings and the rate since it was created.
 */
class CPingEntry
{
  /**
   * Shared by all entries, so each one gets a distinct id, starting at 1.
   */
  private static final AtomicLong NEXT_ID = new AtomicLong(1);

  private final long mId = NEXT_ID.getAndIncrement();
  @NotNull
  private final CTargetAddress mTargetAddress;
  private final long mStart = System.currentTimeMillis();
  private long mCounter;

  CPingEntry(@NotNull CTargetAddress aTargetAddress)
  {
    mTargetAddress = aTargetAddress;
  }

  long getId()
  {
    return mId;
  }

  @NotNull
  CTargetAddress getTargetAddress()
  {
    return mTargetAddress;
  }

  long getCounter()
  {
    return mCounter;
  }

  void incCounter()
  {
    mCounter++;
  }

  double getPingsPerHour()
  {
    // At least 1 ms, so a rate read right after creation never divides by zero.
    long millis = Math.max(1, System.currentTimeMillis() - mStart);
    // Example: 10 pings after 60000 ms give 10 * 3600000 / 60000 = 600 per hour.
    return mCounter * 3600000.0 / millis;
  }
}
