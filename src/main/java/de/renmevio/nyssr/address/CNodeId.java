/*
 * Wraps an IId as a node identifier and keeps the process-wide local node ID in an atomic
 * reference. That reference starts as EMPTY and is replaced by setLocal. The wrapped ID never
 * changes, while the hash code and string form are computed lazily and cached. The static helpers
 * accept null and treat null or EMPTY as the local node in equals and isLocal. The stream form is
 * a presence flag followed by the CIdFactory encoding of the wrapped ID.
 */
package de.renmevio.nyssr.address;

import de.renmevio.nyssr.exception.CUtilCheck;
import de.renmevio.nyssr.id.EIdType;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CNodeId implements Comparable<CNodeId>
{
    public static final CNodeId EMPTY = new CNodeId();
    /**
     * Package-visible and read by getLocal, equals and isLocal; CNodeAddress constructors copy its
     * value at construction time.
     */
    static final AtomicReference<CNodeId> mLocalNodeId = new AtomicReference<>(EMPTY);

    private final IId mId;
    /**
     * Filled together with mString by createStrings; zero until the first hashCode, toString or
     * valueToString call.
     */
    private int mHashCode;
    private volatile String mString;

    public CNodeId()
    {
        mId = IId.INVALID;
    }

    public CNodeId(@NotNull IId aId)
    {
        CUtilCheck.checkNotNull(aId, "NodeId is null");
        mId = aId;
    }

    public CNodeId(@NotNull String aId)
    {
        CUtilCheck.checkNotNull(aId, "NodeId is null");
        mId = CIdFactory.fromObject(aId);
    }

    /**
     * Chooses by runtime type: a CNodeId is returned as is, an IId is wrapped, and a UUID, Integer
     * or String goes through CIdFactory. Anything else, including null, gives a new instance
     * holding IId.INVALID, like EMPTY.
     */
    @NotNull
    public static CNodeId fromObject(@Nullable Object aValue)
    {
        if (aValue instanceof CNodeId)
        {
            return (CNodeId) aValue;
        }
        else if (aValue instanceof IId)
        {
            return new CNodeId((IId) aValue);
        }
        else if (aValue instanceof UUID || aValue instanceof Integer)
        {
            IId id = CIdFactory.fromObject(aValue);
            return new CNodeId(id);
        }
        else if (aValue instanceof String)
        {
            String value = (String) aValue;
            IId id = CIdFactory.fromObject(value);
            return new CNodeId(id);
        }
        else
        {
            return new CNodeId();
        }
    }

    @NotNull
    public static CNodeId getNonNullNodeId(@Nullable CNodeId aNodeId)
    {
        if (aNodeId == null)
        {
            return EMPTY;
        }
        else
        {
            return aNodeId;
        }
    }

    @NotNull
    public static CNodeId getEmpty()
    {
        return EMPTY;
    }

    /**
     * Empty means null or not valid according to CIdFactory.isValid.
     */
    public static boolean isEmpty(@Nullable CNodeId aNodeId)
    {
        return !isValid(aNodeId);
    }

    public static boolean isValid(@Nullable CNodeId aNodeId)
    {
        return aNodeId != null && aNodeId.isValid();
    }

    /**
     * Null or EMPTY on one side is compared with the current local ID. Before setLocal is called,
     * equals(null, EMPTY) is true because the local is still EMPTY; after setLocal(x) it is false,
     * and equals(null, x) is true.
     */
    public static boolean equals(@Nullable CNodeId aNodeId1, @Nullable CNodeId aNodeId2)
    {
        if (aNodeId1 == aNodeId2)
        {
            return true;
        }

        if (aNodeId1 == null || EMPTY.equals(aNodeId1))
        {
            return mLocalNodeId.get().equals(aNodeId2);
        }

        if (aNodeId2 == null || EMPTY.equals(aNodeId2))
        {
            return mLocalNodeId.get().equals(aNodeId1);
        }

        return aNodeId1.equals(aNodeId2);
    }

    @NotNull
    public static CNodeId getLocal()
    {
        return mLocalNodeId.get();
    }

    /**
     * Null counts as local.
     */
    public static boolean isLocal(@Nullable CNodeId aNodeId)
    {
        return aNodeId == null || aNodeId.isLocal();
    }

    public static void toStream(@NotNull DataOutput aStream, @Nullable CNodeId aNodeId) throws IOException
    {
        if (aNodeId == null)
        {
            aStream.writeBoolean(false);
        }
        else
        {
            aStream.writeBoolean(true);
            CIdFactory.toStream(aStream, aNodeId.mId);
        }
    }

    /**
     * Returns null only when the flag is false; a present ID that CIdFactory cannot decode still
     * yields a node holding IId.INVALID.
     */
    @Nullable
    public static CNodeId fromStream(@NotNull DataInput aStream) throws IOException
    {
        final boolean valid = aStream.readBoolean();
        if (valid)
        {
            IId id = CIdFactory.fromStream(aStream, true);
            return new CNodeId(id == null ? IId.INVALID : id);
        }

        return null;
    }

    @NotNull
    public static String toString(@Nullable CNodeId aValue)
    {
        return aValue == null ? "null" : aValue.valueToString();
    }

    public static String valueToString(@Nullable CNodeId aValue)
    {
        return aValue == null ? "null" : aValue.valueToString();
    }

    @NotNull
    public static CNodeId random()
    {
        return new CNodeId(CIdFactory.randomOfType(EIdType.INT));
    }

    @Override
    public int compareTo(@NotNull CNodeId aOther)
    {
        return CIdFactory.compareTo(mId, aOther.getId());
    }

    /**
     * The hash is written before the volatile string, so a thread that sees mString non-null also
     * sees the hash. Two threads making the first call at once may both compute, but they store
     * identical values.
     */
    private void createStrings()
    {
        if (mString == null)
        {
            // create hashcode
            mHashCode = Objects.hash(mId);
            // create string version of node
            mString = mId.valueToString();
        }
    }

    @Override
    public boolean equals(@Nullable Object aOther)
    {
        if (this == aOther)
        {
            return true;
        }
        if (aOther == null || getClass() != aOther.getClass())
        {
            return false;
        }
        CNodeId nodeId = (CNodeId) aOther;
        return mId.equals(nodeId.mId);
    }

    @NotNull
    public IId getId()
    {
        return mId;
    }

    @Override
    public int hashCode()
    {
        createStrings();
        return mHashCode;
    }

    public boolean isValid()
    {
        return CIdFactory.isValid(mId);
    }

    public boolean isEmpty()
    {
        return CIdFactory.isEmpty(mId);
    }

    @Override
    public String toString()
    {
        createStrings();
        return mString;
    }

    @NotNull
    public String valueToString()
    {
        createStrings();
        return mString;
    }

    /**
     * True for EMPTY, or for the local ID current at the time of the call.
     */
    public boolean isLocal()
    {
        return equals(EMPTY) || equals(mLocalNodeId.get());
    }

    /**
     * Affects later address constructions and comparisons, but not addresses already built with
     * the previous local ID.
     */
    public static void setLocal(@NotNull CNodeId aNodeId)
    {
        CUtilCheck.checkNotNull(aNodeId, "Local Node ID can't be null");
        mLocalNodeId.set(aNodeId);
    }


}
