/*
 * Holds one link's cost with the time it was last set, and decides whether the entry has aged out;
 * a fixed entry never ages out.
 */
package de.renmevio.nyssr.impl.network.link.cost.collector;

import java.time.ZonedDateTime;

import org.jetbrains.annotations.NotNull;

class CCostEntry {

    private final CLinkKey mKey;
    private final boolean  mFix;
    private int mCosts;
    private ZonedDateTime mLastUpdate;

    CCostEntry(@NotNull final CLinkKey aKey,
               final int aCosts,
               final boolean aFix) {
        mKey = aKey;
        mCosts = aCosts;
        mFix = aFix;
        // Creation counts as the first measurement, so a new entry starts its timeout now.
        mLastUpdate = ZonedDateTime.now();
    }

    public int getCosts() {
        return mCosts;
    }

    public void setCosts(final int aCosts) {
        mCosts = aCosts;
        mLastUpdate = ZonedDateTime.now();
    }

    public CLinkKey getKey() {
        return mKey;
    }

    public boolean isFix() {
        return mFix;
    }

    /**
     * True once more than aTimeoutInSeconds have passed since construction or the last setCosts.
     * Fixed entries never expire.
     */
    boolean canBeRemoved(final int aTimeoutInSeconds) {
        if (mFix) {
            return false;
        }
        // Example: with a timeout of 3600 and the last update at time t, the entry becomes
        // removable only strictly after t + 3600 seconds.
        final ZonedDateTime maxTime = mLastUpdate.plusSeconds(aTimeoutInSeconds);
        final ZonedDateTime now = ZonedDateTime.now();
        return now.isAfter(maxTime);
    }

    public ZonedDateTime getCostMeasureTime() {
        return mLastUpdate;
    }
}
