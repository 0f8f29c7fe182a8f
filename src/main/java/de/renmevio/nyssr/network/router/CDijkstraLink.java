package de.renmevio.nyssr.network.router;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.log.CLoggerFactory;
import de.renmevio.nyssr.log.ILogger;
import de.renmevio.nyssr.util.CPositiveInteger;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An undirected, weighted edge between two nodes. The addresses are stored in ascending order, so
 * a link built from (a, b) and one built from (b, a) hold the same fields.
 */
public final class CDijkstraLink {

    private static final ILogger LOG_COSTS = CLoggerFactory.getLogger("network.costs");

    private static final byte HEADER = (byte)0xff;
    /**
     * This is only the initial capacity for toString; longer text grows the buffer.
     */
    private static final int SB_SIZE = 100; // Used for toString method.

    private final CNodeAddress mNodeAddress1;
    private final CNodeAddress mNodeAddress2;

    /**
     * Acts similar to version.
     */
    private long mTimestamp;

    private int mCosts;

    /**
     * The new instance will create a link instance with ascending sorting
     * by address values.
     * @param aNode1 Node #1.
     * @param aNode2 Node #2.
     * @param aTimestamp Timestamp of link data.
     * @param aCosts Costs for path from aNode1 to aNode2.
     */
    public CDijkstraLink(CNodeAddress aNode1, CNodeAddress aNode2, long aTimestamp, int aCosts) {
        // The ordering gives toStream one canonical byte layout for either argument order. Equal
        // addresses take the else branch, with the same result.
        if (aNode1.compareTo(aNode2) < 0) {
            mNodeAddress1 = aNode1;
            mNodeAddress2 = aNode2;
        } else {
            mNodeAddress1 = aNode2;
            mNodeAddress2 = aNode1;
        }
        mCosts = aCosts;
        mTimestamp = aTimestamp;
    }

    /**
     * Create an instance of link from stream.
     * @param aStream Initialized stream with link data.
     * @return Returns null, if it can not be loaded.
     * @throws java.io.IOException When IO error occurred or link header is missing.
     */
    public static @Nullable CDijkstraLink fromStream(@NotNull DataInput aStream) throws IOException {
        // Each link starts with two 0xFF bytes. Any other byte aborts with an IOException instead
        // of reading the following fields out of step.
        for (int i = 0; i < 2; i++) {
            byte header = aStream.readByte();
            if (header != HEADER) {
                throw new IOException("Missing Link Header 0xFF");
            }
        }
        CNodeAddress nodeAddress1 = CNodeAddress.fromStream(aStream);
        CNodeAddress nodeAddress2 = CNodeAddress.fromStream(aStream);
        long timestamp = aStream.readLong();
        int costs = CPositiveInteger.fromStream(aStream);
        // The null check comes after every field has been read, so even a null result leaves the
        // stream positioned at the next link.
        if (nodeAddress1 == null || nodeAddress2 == null) {
            return null;
        }
        return new CDijkstraLink(nodeAddress1, nodeAddress2, timestamp, costs);
    }

    @Override
    public boolean equals(Object aOther) {
        if (this == aOther) {
            return true;
        }
        if (aOther == null) {
            return false;
        }
        if (getClass() != aOther.getClass()) {
            return false;
        }
        CDijkstraLink other = (CDijkstraLink) aOther;
        // Either pairing of the two addresses counts as equal, so direction never distinguishes
        // two links.
        if (CNodeAddress.logicalEquals(mNodeAddress1, other.mNodeAddress1) &&
            CNodeAddress.logicalEquals(mNodeAddress2, other.mNodeAddress2)) {
            return true;
        }
        return CNodeAddress.logicalEquals(mNodeAddress1, other.mNodeAddress2) &&
               CNodeAddress.logicalEquals(mNodeAddress2, other.mNodeAddress1);
    }

    /**
     * Get costs for path from node 1 to node 2.
     * @return Value for costs.
     */
    public int getCosts() {
        return mCosts;
    }

    public CNodeAddress getNode1() {
        return mNodeAddress2;
    }

    public CNodeAddress getNode2() {
        return mNodeAddress1;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    @Override
    public int hashCode() {
        // Summing the two hashes gives the same value for either address order, in line with
        // equals accepting both pairings.
        return mNodeAddress1 == null ? 0 :
                ( mNodeAddress1.hashCode() + (mNodeAddress2 == null ? 0 : mNodeAddress2.hashCode()) );
    }

    /**
     * Write instance to data output stream.
     * @param aStream Initialized stream for storing instance data to stream.
     * @throws IOException When IO error occurred.
     */
    public void toStream(@NotNull DataOutput aStream) throws IOException {
        for (int i = 0; i < 2; i++) {
            aStream.writeByte(HEADER);
        }
        CNodeAddress.toStream(aStream, mNodeAddress1);
        CNodeAddress.toStream(aStream, mNodeAddress2);
        aStream.writeLong(mTimestamp);
        CPositiveInteger.toStream(aStream, mCosts);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(SB_SIZE);
        sb.append(mNodeAddress1).append("<---").append(mCosts).append("--->").append(mNodeAddress2);
        return sb.toString();
    }

    /**
     * Update link instance.
     * @param aLink New link data.
     * @return True, if costs have been updated.
     */
    public boolean update(CDijkstraLink aLink) {
        boolean result = false; // No changes
        // Only a strictly newer timestamp is taken, and equal or older data is ignored. The
        // timestamp advances even when the costs stay the same, and in that case false is
        // returned.
        if (mTimestamp < aLink.mTimestamp) {
            // Fixme? Only set the timestamp on data change?
            mTimestamp = aLink.mTimestamp;
            // New data.
            int newCosts = aLink.getCosts();
            if (newCosts != mCosts) {
                mCosts = newCosts;
                result = true;
            }
        }
        return result;
    }

    /**
     * Update link. If the new timestamp is newer than the old one, update costs.
     * @param aCosts New costs.
     * @param aTimestamp New timestamp.
     * @return True, if the costs have been updated.
     */
    public boolean updateCosts(int aCosts, long aTimestamp) {
        boolean updated = false;
        // Unlike update, the timestamp moves only together with a cost change. A newer timestamp
        // with identical costs leaves the link untouched.
        if (aTimestamp > mTimestamp && aCosts != mCosts) {
            LOG_COSTS.debug("Router: Update costs: {} -- {} -- {} {}",
                    mNodeAddress1, aCosts, mNodeAddress2, "Fixed?");
            mCosts = aCosts;
            mTimestamp = aTimestamp;
            updated = true;
        }
        return updated;
    }
}
