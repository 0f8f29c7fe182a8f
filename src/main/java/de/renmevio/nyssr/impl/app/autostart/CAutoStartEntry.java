/*
 * Tracks one pending auto-start of a preset: its due time, a started flag, and a fixed random
 * transaction id that lets the run-application answer be matched back to this entry.
 */
package de.renmevio.nyssr.impl.app.autostart;

import de.renmevio.nyssr.app.IApplicationPreset;
import de.renmevio.nyssr.util.CUtilUuid;

import java.time.LocalDateTime;
import java.util.UUID;

class CAutoStartEntry {
  static final long NO_START = -1;
  private final UUID mTransactionId;
  private final IApplicationPreset mPreset;
  private LocalDateTime mStartTime;
  private boolean mStarted = false;
  private int mStartCounter = 0;

  CAutoStartEntry(final IApplicationPreset aPreset, final LocalDateTime aStartTime) {
    mPreset = aPreset;
    mStartTime = aStartTime;
    mTransactionId = CUtilUuid.random();
  }

  IApplicationPreset getPreset() {
    return mPreset;
  }

  public boolean shouldStart() {
    return !mStarted && LocalDateTime.now().compareTo(mStartTime) > 0;
  }

  public void setStarted(final boolean aStarted) {
    mStarted = aStarted;
    if (!mStarted) {
      // prepare next
      ++mStartCounter;
      // Each failure pushes the next attempt further out: 5 s after the first failure, then 10 s,
      // then 15 s, counted from the time of failure.
      mStartTime = LocalDateTime.now().plusSeconds(5L * mStartCounter);
    }
  }

  public UUID getTransactionId() {
    return mTransactionId;
  }
}
