/*
 * Wraps a service id as an observer filter whose equality and hash code come only from that id, so
 * a hash set holds at most one filter per id.
 */
package de.renmevio.nyssr.impl.nanoservice.monitor;

import de.renmevio.nyssr.id.IId;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CNanoServiceFilter {

    private final IId mSID;

    CNanoServiceFilter(@NotNull final IId aSID) {
        mSID = aSID;
    }

    @Override
    public boolean equals(final Object aOther) {
        if (this == aOther) {
            return true;
        }
        if (aOther == null) {
            return false;
        }
        if (getClass() != aOther.getClass()) {
            return false;
        }

        final CNanoServiceFilter other = (CNanoServiceFilter) aOther;

        return mSID.equals(other.mSID);
    }

    IId getSID() {
        return mSID;
    }

    @Override
    public int hashCode() {
        return mSID.hashCode();
    }

    /**
     * A filter matches an id that is equal to the one it was built from.
     */
    boolean match(@Nullable final IId aSID) {
        return mSID.equals(aSID);
    }

    @Override
    public String toString() {
        return "SID=" + mSID;
    }
}
