/*
 * Pairs a node ID with a segment ID as an immutable, comparable address. The public constructors
 * replace empty parts with the process-wide local node and segment IDs kept by CNodeId and
 * CSegmentId, taking whatever those are at that moment. Only the private constructor keeps truly
 * empty parts, and it is used for EMPTY. The text form is "node.segment", and the stream form is a
 * presence flag followed by each part's own flagged encoding. The static helpers accept null, and
 * logicalEquals treats null or EMPTY as meaning the local node.
 */
package de.renmevio.nyssr.address;

import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.util.CUtilString;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CNodeAddress implements Comparable<CNodeAddress>
{
    /**
     * Built through the private constructor because any public constructor would turn its empty
     * IDs into local ones.
     */
    public static final CNodeAddress EMPTY = new CNodeAddress(true);

    private static final char DOT = CAddressConstants.DELIMITER;

    private final CNodeId mNodeId;
    private final CSegmentId mSegmentId;

    /**
     * The boolean only gives this constructor a distinct signature; its value is not read.
     */
    private CNodeAddress(boolean aCreateEmpty)
    {
        // this constructor is only used to initialize the EMPTY object.
        mNodeId = CNodeId.EMPTY;
        mSegmentId = CSegmentId.EMPTY;
    }

    /**
     * Takes a snapshot of the local IDs; a later setLocal call does not change instances that
     * already exist.
     */
    public CNodeAddress()
    {
        mNodeId = CNodeId.getLocal();
        mSegmentId = CSegmentId.getLocal();
    }

    /**
     * The segment always becomes the current local segment, because no segment is passed.
     */
    public CNodeAddress(@NotNull CNodeId aNodeId)
    {
        CUtilCheck.checkNotNull(aNodeId, "NodeId is null");
        mNodeId = aNodeId.isEmpty() ? CNodeId.getLocal() : aNodeId;
        mSegmentId = CSegmentId.getLocal();
    }

    public CNodeAddress(@NotNull CNodeId aNodeId, @NotNull CSegmentId aSegmentId)
    {
        CUtilCheck.checkNotNull(aNodeId, "NodeId is null");
        CUtilCheck.checkNotNull(aSegmentId, "SegmentId is null");
        // An empty node or segment argument is replaced by the local ID at this moment, so a
        // stored part is never the empty one.
        mNodeId = aNodeId.isEmpty() ? CNodeId.getLocal() : aNodeId;
        mSegmentId = aSegmentId.isEmpty() ? CSegmentId.getLocal() : aSegmentId;
    }

    /**
     * The input is trimmed, then split: "n" gives node n with the EMPTY segment, which the
     * constructor turns into the local segment; "n.s" sets both parts. Null, empty, or three or
     * more parts fall back to the local address. Because String.split drops trailing empty
     * strings, "n." counts as one part.
     */
    @NotNull
    @Contract("_ -> new")
    public static CNodeAddress fromString(@Nullable String aValue)
    {
        if (CUtilString.isEmpty(aValue))
        {
            return new CNodeAddress(CNodeId.getLocal(), CSegmentId.getLocal());
        }
        String s = aValue.trim();
        String[] split = s.split("[" + DOT + "]");

        if (split.length == 1)
        {
            CNodeId nodeId = CNodeId.fromObject(split[0]);
            return new CNodeAddress(nodeId, CSegmentId.EMPTY);
        }
        else if (split.length == 2)
        {
            CNodeId nodeId = CNodeId.fromObject(split[0]);
            CSegmentId segmentId = new CSegmentId(split[1]);

            return new CNodeAddress(nodeId, segmentId);
        }
        else
        {
            return new CNodeAddress(CNodeId.getLocal(), CSegmentId.getLocal());
        }
    }

    @NotNull
    public static CNodeAddress getLocal()
    {
        return new CNodeAddress(CNodeId.getLocal(), CSegmentId.getLocal());
    }

    /**
     * Mirrors toStream. It returns null when the flag is false, or when either nested fromStream
     * returns null (after printing a line to standard error).
     */
    @Nullable
    public static CNodeAddress fromStream(@NotNull DataInput aStream) throws IOException
    {
        final boolean valid = aStream.readBoolean();
        if (valid)
        {
            CNodeId nodeId = CNodeId.fromStream(aStream);
            CSegmentId segmentId = CSegmentId.fromStream(aStream);

            if (nodeId == null || segmentId == null)
            {
                System.err.println("temp");
            }
            else
            {
                return new CNodeAddress(nodeId, segmentId);
            }
        }


        return null;
    }

    public static boolean isEqual(@Nullable CNodeAddress aValue1, @Nullable CNodeAddress aValue2)
    {
        if (aValue1 == null)
        {
            return aValue2 == null;
        }
        return aValue1.equals(aValue2);
    }

    @NotNull
    public static CNodeAddress random()
    {
        return new CNodeAddress(CNodeId.random(), CSegmentId.random());
    }

    /**
     * Identical references, including two nulls, are equal. Null or EMPTY on one side matches only
     * a null other side or one whose isLocalNode is true. For example, logicalEquals(null,
     * getLocal()) is true as long as the locals have not changed since getLocal built that
     * address. Any other pair needs exact equality.
     */
    public static boolean logicalEquals(@Nullable CNodeAddress aNodeId1, @Nullable CNodeAddress aNodeId2)
    {
        if (aNodeId1 == aNodeId2)
        {
            return true;
        }

        if (aNodeId1 == null || CNodeAddress.EMPTY.equals(aNodeId1))
        {
            return aNodeId2 == null || aNodeId2.isLocalNode();
        }

        if (aNodeId2 == null || CNodeAddress.EMPTY.equals(aNodeId2))
        {
            return aNodeId1.isLocalNode();
        }

        return aNodeId1.equals(aNodeId2);
    }

    /**
     * Only the node ID is checked; the segment may be empty or invalid.
     */
    public static boolean isValid(@Nullable CNodeAddress aValue)
    {
        return aValue != null && CNodeId.isValid(aValue.getNodeId());
    }

    @NotNull
    public CNodeId getNodeId()
    {
        return mNodeId;
    }

    @NotNull
    public CSegmentId getSegmentId()
    {
        return mSegmentId;
    }

    /**
     * True when the node ID is EMPTY or the current local one, and the segment is invalid or
     * equals the current local segment.
     */
    public boolean isLocalNode()
    {
        if (CNodeId.isLocal(mNodeId) == false)
        {
            return false;
        }

        return mSegmentId.isLocal();
    }

    public boolean matchNodeId(@Nullable CNodeId aNodeId)
    {
        return mNodeId.equals(aNodeId);
    }

    /**
     * Delegates to CSegmentId.match, where a null or empty argument matches only when this
     * address's segment is local.
     */
    public boolean matchSegmentId(@Nullable CSegmentId aSegmentId)
    {
        return mSegmentId.match(aSegmentId);
    }

    /**
     * A null value writes only false; otherwise the node ID and segment ID each write their own
     * presence flag after the outer true.
     */
    public static void toStream(@NotNull DataOutput aStream, @Nullable CNodeAddress aValue) throws IOException
    {
        if (aValue == null)
        {
            aStream.writeBoolean(false);
        }
        else
        {
            aStream.writeBoolean(true);
            CNodeId.toStream(aStream, aValue.mNodeId);
            CSegmentId.toStream(aStream, aValue.mSegmentId);
        }
    }

    /**
     * Uses the segment's valueToString, which prints an invalid segment as an empty string, so
     * such an address reads as "node.".
     */
    @NotNull
    public String valueToString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append(mNodeId.valueToString())
                .append(DOT)
                .append(mSegmentId.valueToString());
        return builder.toString();
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append(mNodeId.toString())
                .append(DOT)
                .append(mSegmentId.toString());
        return builder.toString();
    }

    @Override
    public boolean equals(Object aO)
    {
        if (this == aO)
        {
            return true;
        }
        if (aO == null || getClass() != aO.getClass())
        {
            return false;
        }
        CNodeAddress that = (CNodeAddress) aO;
        return mNodeId.equals(that.mNodeId) && mSegmentId.equals(that.mSegmentId);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(mNodeId, mSegmentId);
    }

    @Override
    public int compareTo(@NotNull CNodeAddress aOther)
    {
        int result = mNodeId.compareTo(aOther.getNodeId());
        if (result == 0)
        {
            result = mSegmentId.compareTo(aOther.getSegmentId());
        }
        return result;
    }

    /**
     * Checks only the node ID; isComplete also requires a valid segment.
     */
    public boolean isValid()
    {
        return mNodeId.isValid();
    }

    public boolean isComplete()
    {
        return getNodeId().isValid() && getSegmentId().isValid();
    }

}
