/*
 * Holds the bridge node for one routing hint together with the time it was last added or looked
 * up.
 */
package de.renmevio.nyssr.impl.network.hints.routing;

import de.renmevio.nyssr.address.CNodeId;

import org.jetbrains.annotations.NotNull;

class CRoutingHintEntry
{
    private final CNodeId mBridge;
    private long mAge;

    CRoutingHintEntry(@NotNull CNodeId aBridge)
    {
        mBridge = aBridge;
        updateTime();
    }

    public @NotNull CNodeId getBridge()
    {
        return mBridge;
    }

    public boolean isExpired(long aNow)
    {
        // Converts the minute limit to milliseconds; with 1440 minutes an entry expires once it
        // has been idle for more than 86,400,000 ms.
        return (aNow - mAge) > (CServiceRoutingHints.mForgetAfterMinutes.get() * 1000 * 60);
    }

    public void updateTime()
    {
        mAge = System.currentTimeMillis();
    }
}
