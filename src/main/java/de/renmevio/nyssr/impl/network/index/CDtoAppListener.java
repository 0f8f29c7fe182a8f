/*
 * Holds one queued listener request: a target address, an optional application id and properties,
 * and the action to send to the network index. Equality and hash cover these four fields, so a set
 * of these finds an entry when it is rebuilt from the same arguments.
 */
package de.renmevio.nyssr.impl.network.index;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.util.properties.CStringProperties;

import java.util.Objects;
import java.util.UUID;

public class CDtoAppListener {

    private final CTargetAddress mListener;

    private final UUID mApplicationId;

    private final CStringProperties mProperties;

    private final EAction mAction;

    /**
     * This flag is mutable and is not part of equals and hashCode, so marking an entry as sent
     * never changes how the set finds it. A lookup matches whether the entry has been sent or not.
     */
    private boolean mTransferred = false;

    public CDtoAppListener(CTargetAddress aListener, UUID aApplicationId, CStringProperties aProperties, EAction aAction) {
        mListener = aListener;
        mApplicationId = aApplicationId;
        mProperties = aProperties;
        mAction = aAction;
    }

    @Override
    public boolean equals(Object aO) {
        if (this == aO) return true;
        if (aO == null || getClass() != aO.getClass()) return false;

        CDtoAppListener that = (CDtoAppListener) aO;

        // The listener address must be non-null because it is dereferenced here and in hashCode,
        // while application id and properties may be null.
        if (!mListener.equals(that.mListener)) return false;
        if (!Objects.equals(mApplicationId, that.mApplicationId)) return false;
        if (!Objects.equals(mProperties, that.mProperties)) return false;
        return mAction == that.mAction;
    }

    public EAction getAction() {
        return mAction;
    }

    public UUID getApplicationId() {
        return mApplicationId;
    }

    public CTargetAddress getListener() {
        return mListener;
    }

    public CStringProperties getProperties() {
        return mProperties;
    }

    @Override
    public int hashCode() {
        int result = mListener.hashCode();
        result = 31 * result + (mApplicationId != null ? mApplicationId.hashCode() : 0);
        result = 31 * result + (mProperties != null ? mProperties.hashCode() : 0);
        result = 31 * result + mAction.hashCode();
        return result;
    }

    public boolean isTransferred() {
        return mTransferred;
    }

    public void setTransferred(boolean aTransferred) {
        mTransferred = aTransferred;
    }
}
