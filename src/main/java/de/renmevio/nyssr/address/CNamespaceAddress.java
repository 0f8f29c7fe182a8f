/*
 * Combines a namespace identifier (an IId) with a node address into one comparable, hashable
 * value. The value can be parsed from and printed as dot-separated text, and written to or read
 * from a binary stream. Text parsing fills missing parts with invalid or empty defaults, and the
 * CNodeAddress constructors then swap empty node or segment parts for the current local IDs. The
 * stream form is a presence flag, then the NID, then the node address, so toStream and fromStream
 * must be used as a pair. Equality and ordering look at the NID first, then the node address.
 */
package de.renmevio.nyssr.address;

import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.EIdType;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.util.CUtilString;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CNamespaceAddress implements Comparable<CNamespaceAddress>
{
    private static final char DOT = CAddressConstants.DELIMITER;

    @NotNull
    private final IId mNID;

    @NotNull
    private final CNodeAddress mNodeAddress;

    /**
     * Default value with an invalid NID. The node address is built from the empty node ID, and the
     * CNodeAddress constructor replaces that ID with the local node ID if it counts as empty and
     * always sets the local segment, so the result need not equal CNodeAddress.EMPTY.
     */
    public CNamespaceAddress()
    {
        mNID = IId.INVALID;
        mNodeAddress = new CNodeAddress(CNodeId.getEmpty());
    }

    /**
     * Keeps the shared CNodeAddress.EMPTY, whose empty node and segment IDs are not replaced by
     * local ones.
     */
    public CNamespaceAddress(@NotNull IId aNID)
    {
        CUtilCheck.checkNotNull(aNID, "NID is null");
        mNID = aNID;
        mNodeAddress = CNodeAddress.EMPTY;
    }

    public CNamespaceAddress(@NotNull IId aNID, @NotNull CNodeAddress aNodeAddress)
    {
        CUtilCheck.checkNotNull(aNID, "NID is null");
        CUtilCheck.checkNotNull(aNodeAddress, "NID is null");
        mNID = aNID;
        mNodeAddress = aNodeAddress;
    }

    /**
     * The null checks for the node and segment IDs happen inside the CNodeAddress constructor,
     * which also swaps empty parts for the local IDs.
     */
    public CNamespaceAddress(@NotNull IId aNID, @NotNull CNodeId aNodeId, @NotNull CSegmentId aSegmentId)
    {
        CUtilCheck.checkNotNull(aNID, "NID is null");
        mNID = aNID;
        mNodeAddress = new CNodeAddress(aNodeId, aSegmentId);
    }

    /**
     * Reads the layout written by toStream: a presence flag, the NID through CIdFactory, then the
     * node address with its own flag. It returns null when the outer flag is false or when either
     * part decodes to null.
     */
    @Nullable
    public static CNamespaceAddress fromStream(@NotNull DataInput aStream) throws IOException
    {
        final boolean valid = aStream.readBoolean();

        if (valid)
        {
            IId nid = CIdFactory.fromStream(aStream, true);
            CNodeAddress nodeAddress = CNodeAddress.fromStream(aStream);

            if (nid == null || nodeAddress == null)
            {
                return null;
            }

            return new CNamespaceAddress(nid, nodeAddress);
        }
        else
        {
            return null;
        }
    }

    @NotNull
    public static CNamespaceAddress random()
    {
        return new CNamespaceAddress(CIdFactory.randomOfType(EIdType.INT), CNodeAddress.random());
    }

    /**
     * Splits on the delimiter, so "n.a.b" gives NID n, node a and segment b, while "n" alone
     * leaves the node and segment empty for the CNodeAddress constructor to turn into local IDs.
     * Parts after the third are ignored, and null or empty input gives the default-constructed
     * address.
     */
    @NotNull
    public static CNamespaceAddress fromString(@Nullable String aString)
    {
        if (CUtilString.isEmpty(aString))
        {
            return new CNamespaceAddress();
        }

        // The delimiter is wrapped in a character class because String.split takes a regex, and a
        // bare dot would match every character.
        String[] split = aString.split("[" + CNamespaceAddress.DOT + "]");
        IId nid = IId.INVALID;
        CNodeId nodeId = CNodeId.getEmpty();
        CSegmentId segmentId = CSegmentId.EMPTY;
        if (split.length >= 1)
        {
            nid = CIdFactory.fromObject(split[0]);
        }
        if (split.length >= 2)
        {
            nodeId = CNodeId.fromObject(split[1]);
        }
        if (split.length >= 3)
        {
            segmentId = new CSegmentId(split[2]);
        }

        return new CNamespaceAddress(nid, nodeId, segmentId);
    }

    @NotNull
    public IId getNID()
    {
        return mNID;
    }

    @Override
    public boolean equals(Object aOther)
    {
        if (this == aOther)
        {
            return true;
        }
        if (aOther == null || getClass() != aOther.getClass())
        {
            return false;
        }
        CNamespaceAddress that = (CNamespaceAddress) aOther;
        // Exact comparison of the node address; an address holding the local IDs is not treated as
        // equal to one holding empty IDs.
        return mNID.equals(that.mNID) && mNodeAddress.equals(that.mNodeAddress);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(mNID, mNodeAddress);
    }

    @NotNull
    public CNodeId getNodeId()
    {
        return mNodeAddress.getNodeId();
    }

    @NotNull
    public CSegmentId getSegmentId()
    {
        return mNodeAddress.getSegmentId();
    }

    /**
     * A null node address never matches, because the stored node address is non-null and
     * CNodeAddress.equals rejects null.
     */
    public boolean match(@Nullable IId aNID, @Nullable CNodeAddress aNodeAddress)
    {
        return matchNid(aNID)
                && mNodeAddress.equals(aNodeAddress);
    }

    public boolean matchNid(@Nullable IId aNID)
    {
        return mNID.equals(aNID);
    }

    @NotNull
    public String toNamespaceString()
    {
        return valueToString();
    }

    @Override
    public String toString()
    {
        return toNamespaceString();
    }


    /**
     * A null value writes only false, which makes fromStream return null.
     */
    public static void toStream(@NotNull DataOutput aStream, @Nullable CNamespaceAddress aValue) throws IOException
    {
        if (aValue == null)
        {
            aStream.writeBoolean(false);
        }
        else
        {
            aStream.writeBoolean(true);
            CIdFactory.toStream(aStream, aValue.mNID);
            CNodeAddress.toStream(aStream, aValue.mNodeAddress);
        }
    }

    /**
     * Joins the NID text with the node address text; for example, NID n and node address "a.b"
     * give "n.a.b", the three-part shape that fromString splits.
     */
    @NotNull
    public String valueToString()
    {
        return mNID.valueToString()
                + CNamespaceAddress.DOT + mNodeAddress.valueToString();
    }

    /**
     * Orders by NID, and only on a tie by node address (node ID, then segment ID).
     */
    @Override
    public int compareTo(@NotNull CNamespaceAddress aOther)
    {
        int result = mNID.compareTo(aOther.getNID());
        if (result == 0)
        {
            result = mNodeAddress.compareTo(aOther.getNodeAddress());
        }
        return result;
    }

    @NotNull
    public CNodeAddress getNodeAddress()
    {
        return mNodeAddress;
    }


}
