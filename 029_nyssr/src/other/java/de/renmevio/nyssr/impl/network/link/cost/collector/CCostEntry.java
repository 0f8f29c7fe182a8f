/*
 * Holds one link's cost, whether that cost is fixed, and when it was last set; the time is set on
 * creation and on each cost change and decides when the entry may expire.
 */
package de.renmevio.nyssr.impl.network.link.cost.collector;

import java.time.ZonedDateTime;

class CCostEntry {

    private int mCosts;
    private final boolean mFix;

    private ZonedDateTime mLastUpdate;

    CCostEntry(int aCosts, boolean aFix) {
        mCosts = aCosts;
        mFix = aFix;
        mLastUpdate = ZonedDateTime.now();
    }

    public int getCosts() {
        return mCosts;
    }

    public void setCosts(int aCosts) {
        mCosts = aCosts;
        mLastUpdate = ZonedDateTime.now();
    }

    public boolean isFix() {
        return mFix;
    }

    /**
     * True once more than aTimeoutInSeconds have passed since the last update; with a timeout of
     * 3600, an entry set 3600 seconds ago is not yet removable, but one second later it is.
     */
    boolean canBeRemoved(int aTimeoutInSeconds) {
        ZonedDateTime maxTime = mLastUpdate.plusSeconds(aTimeoutInSeconds);
        ZonedDateTime now = ZonedDateTime.now();
        return now.isAfter(maxTime);
    }

    public ZonedDateTime getCostMeasureTime() {
        return mLastUpdate;
    }
}
