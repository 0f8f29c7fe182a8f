/*
 * Wraps an IId as a segment identifier and keeps a process-wide local segment in an atomic
 * reference that starts as EMPTY. The static helpers treat null and EMPTY as the same empty
 * segment. isLocal and match count an empty or invalid segment as local. Both text forms print an
 * invalid ID as an empty string, and the stream form is a presence flag followed by the CIdFactory
 * encoding.
 */
package de.renmevio.nyssr.address;

import de.renmevio.nyssr.id.EIdType;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.id.CIdFactory;
import de.renmevio.nyssr.util.CUtilUuid;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * a generic Segment Id.
 */
public class CSegmentId implements Comparable<CSegmentId>
{
    public static final CSegmentId EMPTY = new CSegmentId();
    private static final AtomicReference<CSegmentId> mLocalSegmentId = new AtomicReference<>(EMPTY);
    @NotNull
    private final IId mId;

    public CSegmentId()
    {
        mId = IId.INVALID;
    }

    public CSegmentId(@NotNull String aString)
    {
        mId = CIdFactory.fromObject(aString);
    }

    /**
     * Forces the UUID type instead of letting CIdFactory infer one.
     */
    public CSegmentId(@NotNull UUID aUuid)
    {
        mId = CIdFactory.fromObject(EIdType.UUID, aUuid);
    }

    public CSegmentId(@NotNull IId aId)
    {
        mId = aId;
    }

    public static CSegmentId getLocal()
    {
        return mLocalSegmentId.get();
    }

    /**
     * True for null, EMPTY, or a segment equal to the local one current at the time of the call.
     */
    public static boolean isLocal(@Nullable CSegmentId aSegmentId)
    {
        return isEmpty(aSegmentId) || mLocalSegmentId.get().equals(aSegmentId);
    }

    public static boolean isValid(@Nullable CSegmentId aSegmentId)
    {
        return !isEmpty(aSegmentId);
    }

    /**
     * Empty means null or equal to EMPTY; the instance isValid asks the wrapped ID instead, so the
     * two checks can differ.
     */
    public static boolean isEmpty(@Nullable CSegmentId aSegmentId)
    {
        return aSegmentId == null || EMPTY.equals(aSegmentId);
    }

    /**
     * A present ID that cannot be decoded becomes IId.INVALID, which makes the segment equal to
     * EMPTY rather than null.
     */
    @Nullable
    public static CSegmentId fromStream(@NotNull DataInput aStream) throws IOException
    {
        final boolean valid = aStream.readBoolean();
        if (!valid)
        {
            return null;
        }

        IId id = CIdFactory.fromStream(aStream, true);

        return new CSegmentId(id == null ? IId.INVALID : id);
    }

    @NotNull
    public static CSegmentId fromObject(@NotNull Object aElement)
    {
        IId id = CIdFactory.fromObject(aElement);
        return new CSegmentId(id);
    }

    /**
     * Two empty values are equal, so equals(null, EMPTY) is true; otherwise exact equality is
     * needed, and a non-empty value never equals null.
     */
    public static boolean equals(@Nullable CSegmentId aId1, @Nullable CSegmentId aId2)
    {
        if (isEmpty(aId1))
        {
            return isEmpty(aId2);
        }

        return aId1.equals(aId2);
    }

    /**
     * Random segments are always UUID-based, unlike the INT-typed random node IDs.
     */
    @NotNull
    public static CSegmentId random()
    {
        return new CSegmentId(CUtilUuid.random());
    }

    @Override
    public int compareTo(@NotNull CSegmentId aOther)
    {
        return mId.compareTo(aOther.mId);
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
        CSegmentId that = (CSegmentId) aO;
        return mId.equals(that.mId);
    }

    @NotNull
    public IId getId()
    {
        return mId;
    }

    @Override
    public int hashCode()
    {
        return mId.hashCode();
    }

    /**
     * An invalid ID counts as local whatever the current local segment is.
     */
    public boolean isLocal()
    {
        if (!mId.isValid())
        {
            return true;
        }
        return equals(mLocalSegmentId.get());
    }

    /**
     * Takes effect only for addresses constructed afterwards and for later isLocal and match
     * calls.
     */
    public static void setLocal(@NotNull CSegmentId aSegmentId)
    {
        mLocalSegmentId.set(aSegmentId);
    }

    public boolean isValid()
    {
        return mId.isValid();
    }

    public boolean isEmpty()
    {
        return EMPTY.equals(this);
    }

    @Override
    public String toString()
    {
        // Prints an empty string for an invalid ID, so an address holding such a segment prints as
        // "node.".
        return mId.isValid() ? mId.toString() : "";
    }

    public static void toStream(@NotNull DataOutput aStream, @Nullable CSegmentId aValue) throws IOException
    {
        if (aValue == null)
        {
            aStream.writeBoolean(false);
        }
        else
        {
            aStream.writeBoolean(true);
            CIdFactory.toStream(aStream, aValue.mId);
        }
    }

    @NotNull
    public String valueToString()
    {
        return mId.isValid() ? mId.valueToString() : "";
    }

    /**
     * A null or empty argument matches only when this segment is local. For example, with the
     * local segment set to s, s.match(null) is true, while a different segment t gives false.
     * Otherwise exact equality is required.
     */
    public boolean match(@Nullable CSegmentId aSegmentId)
    {
        if (isEmpty(aSegmentId))
        {
            return isLocal();
        }
        return equals(aSegmentId);
    }
}
