/*
 * Holds a four-part address pattern made of TID, NID, node id and segment id. The pattern is taken
 * either from an existing target address or from loose objects. Equality covers all four parts, so
 * filters can be compared and used as hash keys.
 */
package de.renmevio.nyssr.address.filter;

import de.renmevio.nyssr.address.CNodeId;
import de.renmevio.nyssr.address.CSegmentId;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

import java.util.Objects;

import lombok.AllArgsConstructor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lombok generates the four-argument constructor in field order, and fromObject relies on that
 * order.
 */
@AllArgsConstructor
public class CTargetAddressFilter {

    private final IId mTID;

    private final IId mNID;

    private final CNodeId mNodeId;

    private final CSegmentId mSegmentId;

    /**
     * Takes all four parts from the given address, which must not be null.
     */
    public CTargetAddressFilter(@NotNull CTargetAddress aAddress) {
        mTID = aAddress.getTID();
        mNID = aAddress.getNID();
        mNodeId = aAddress.getNodeId();
        mSegmentId = aAddress.getSegmentId();
    }

    @NotNull
    public static CTargetAddressFilter fromObject(@Nullable Object aTID, @Nullable Object aNID, @Nullable Object aNodeId, @Nullable Object aSegmentId) {
        final IId tid = CIdFactory.fromObject(aTID);
        final IId nid = CIdFactory.fromObject(aNID);
        // Node and segment ids are wrapped around the converted id, so these two fields are never
        // null when built here, unlike the TID and NID.
        final CNodeId nodeId = new CNodeId(CIdFactory.fromObject(aNodeId));
        final CSegmentId segmentId = new CSegmentId(CIdFactory.fromObject(aSegmentId));

        return new CTargetAddressFilter(tid, nid, nodeId, segmentId);
    }

    @Nullable
    public IId getTID() {
        return mTID;
    }

    @Nullable
    public IId getNID() {
        return mNID;
    }

    @Nullable
    public CNodeId getNodeId() {
        return mNodeId;
    }

    @Nullable
    public CSegmentId getSegmentId() {
        return mSegmentId;
    }

    @Override
    public boolean equals(@Nullable Object aOther) {
        if (this == aOther) {
            return true;
        }

        // Because exact classes are compared, an instance of a subclass never equals a plain
        // filter.
        if ((aOther == null) || (getClass() != aOther.getClass())) {
            return false;
        }

        CTargetAddressFilter that = (CTargetAddressFilter) aOther;
        return Objects.equals(mTID, that.mTID)
                && Objects.equals(mNID, that.mNID)
                && Objects.equals(mNodeId, that.mNodeId)
                && Objects.equals(mSegmentId, that.mSegmentId);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, which keeps the two consistent.
        return Objects.hash(mTID, mNID, mNodeId, mSegmentId);
    }
}
