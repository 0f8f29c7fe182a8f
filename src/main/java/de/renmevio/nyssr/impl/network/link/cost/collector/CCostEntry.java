package de.renmevio.nyssr.impl.network.link.cost.collector;

import org.jetbrains.annotations.NotNull;

/**
 * One cost value per unordered node pair. The timestamp is set on creation and on every setCosts,
 * and canBeRemoved measures age from it.
 */
class CCostEntry
{
    private int mCosts;
    private final CLinkKey mKey;
    private long mLastUpdate;
    private final boolean mFix;
    
    CCostEntry(
            @NotNull
                    CLinkKey aKey,
            int aCosts,
            boolean aFix)
    {
        mKey = aKey;
        mCosts = aCosts;
        mFix = aFix;
        mLastUpdate = System.currentTimeMillis();
    }

    //------------------------------------------------------------------------------------------------------------------
    
    public
    int getCosts()
    {
        return mCosts;
    }
    
    public
    void setCosts(
            int aCosts)
    {
        mCosts = aCosts;
        mLastUpdate = System.currentTimeMillis();
    }
    
    public
    CLinkKey getKey()
    {
        return mKey;
    }
    
    public
    boolean isFix()
    {
        return mFix;
    }
    
    /**
     * True only when strictly more than the timeout has passed since the last update. The argument
     * is long, so the product stays long: 3600 s gives 3,600,000 ms. Fixed entries never expire.
     */
    boolean canBeRemoved(
            long aTimeoutInSeconds)
    {
        return !mFix && (System.currentTimeMillis() - mLastUpdate) > (1000 * aTimeoutInSeconds);
    }
}
