/*
 * Immutable key for one broadcast, made of the originating node ID, the record ID and a timestamp.
 * Equality and the hash use all three fields, so it works as a HashSet entry in CBroadcastHistory.
 */
package de.renmevio.nyssr.impl.network.broadcast;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.id.IId;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * history entry
 */
final class CBroadcastDto {

    private final CNodeId mSource;
    private final IId mId;
    private final long mTimestamp;


    /**
     * Uses getClass rather than instanceof. Equal only when all three fields match, so the same
     * source and ID with a different timestamp counts as a different broadcast.
     */
    @Override
    public boolean equals(final Object aO) {
        if (this == aO) {
            return true;
        }
        if (aO != null && getClass() == aO.getClass()) {
            CBroadcastDto that = (CBroadcastDto) aO;
            return mTimestamp == that.mTimestamp && mSource.equals(that.mSource) && mId.equals(that.mId);
        }
        return false;
    }


    @Override
    public int hashCode() {
        return Objects.hash(mSource, mId, mTimestamp);
    }


    CBroadcastDto(@NotNull final CNodeId aSource, @NotNull final IId aId, final long aTimestamp) {
        mSource = aSource;
        mId = aId;
        mTimestamp = aTimestamp;
    }


    public IId getId() {
        return mId;
    }


    public CNodeId getSource() {
        return mSource;
    }


    public long getTimestamp() {
        return mTimestamp;
    }
}
