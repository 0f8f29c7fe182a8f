package de.renmevio.nyssr.impl.session.manager;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilStringArray;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.time.CUtilZonedDateTime;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Session entry.
 */
class CSessionEntry
{

    private final String                    mToken;
    private final String                    mUserId;
    private final Collection<String>        mRights;
    private final ILocalService mLocalService;
    private       ZonedDateTime             mTimeStamp;

    /**
     * Create instance from data stream.
     *
     * @param aLocalService the local service
     * @param aStream       the stream
     * @return instance of this class
     * @throws IOException          on error reading the stream
     * @throws CException on protocol error
     */
    @NotNull
    static CSessionEntry fromStream(
            final @NotNull ILocalService aLocalService,
            final @NotNull DataInputStream aStream)
            throws IOException
            , CException
    {
        // Fields are read in the same order toStream writes them: token, user id, rights, time
        // stamp. Changing one side breaks files that are already stored.
        String         token     = CUtilString.fromStream(aStream);
        String         userId    = CUtilString.fromStream(aStream);
        @NotNull String[]       rights    = CUtilStringArray.fromStream(aStream);
        ZonedDateTime  timestamp = CUtilZonedDateTime.fromStream(aStream);

        // Any field that comes back null rejects the whole entry rather than building a partial
        // session.
        if ((token == null) || (userId == null) || (rights == null) || (timestamp == null))
        {
            throw new CException(6);
        }

        // Arrays.asList gives a fixed-size list backed by the array, so the rights cannot be added
        // to or removed from later.
        return new CSessionEntry(aLocalService, token, userId, Arrays.asList(rights), timestamp);
    }

    /**
     * Create instance from parameter.
     *
     * @param aLocalService the local service
     * @param aUserId       the user-Id
     * @param aRights       the rights that are allowed for this user
     */
    CSessionEntry(
            final @NotNull ILocalService aLocalService,
            final @NotNull String aUserId,
            final @NotNull Collection<String> aRights)
    {
        mLocalService = aLocalService;
        // Each new login gets a fresh random token. Equality and hashing use only the token.
        mToken = CUtilUuid.random().toString();
        mUserId = aUserId;
        // The collection is kept by reference, so later changes made by the caller show up in
        // hasRight.
        mRights = aRights;
        mTimeStamp = ZonedDateTime.now();
    }

    /**
     * Create instance from that.
     *
     * @param aLocalService the local service
     * @param aToken        the token
     * @param aUserId       the user-Id
     * @param aRights       the rights
     * @param aTimeStamp    the time stamp of last activity
     */
    CSessionEntry(
            final @NotNull ILocalService aLocalService,
            final @NotNull String aToken,
            final @NotNull String aUserId,
            final @NotNull Collection<String> aRights,
            final @NotNull ZonedDateTime aTimeStamp)
    {
        mLocalService = aLocalService;
        mToken = aToken;
        mUserId = aUserId;
        mRights = aRights;
        mTimeStamp = aTimeStamp;
    }

    /**
     * Get token.
     *
     * @return the token
     */
    String getToken()
    {
        return mToken;
    }

    /**
     * Get user-Id.
     *
     * @return the user-Id
     */
    String getUserId()
    {
        return mUserId;
    }

    /**
     * Check, if the session entry has this right.
     *
     * @param aRight the right to check
     * @return status
     */
    boolean hasRight(
            final @NotNull String aRight)
    {
        // Exact, case-sensitive match by linear scan. An empty rights collection grants nothing.
        for (String role : mRights)
        {
            if (role.equals(aRight))
            {
                return true;
            }
        }
        return false;
    }

    @Override public
    String toString()
    {
        // Prints only the user id, never the token.
        return mUserId;
    }

    @Override public
    boolean equals(final Object aO)
    {
        if (this == aO) { return true; }
        if ((aO == null) || (getClass() != aO.getClass())) { return false; }
        CSessionEntry that = (CSessionEntry) aO;
        // Two entries with the same token are equal even if user, rights or time stamp differ.
        return mToken.equals(that.mToken);
    }

    @Override public
    int hashCode()
    {
        return Objects.hash(mToken);
    }

    /**
     * Get the time stamp of last activity.
     *
     * @return the time stamp of last activity
     */
    ZonedDateTime getTimeStamp()
    {
        return mTimeStamp;
    }

    /**
     * Notify activity.
     */
    void notifyActivity()
    {
        mTimeStamp = ZonedDateTime.now();
    }

    /**
     * Check for time out.
     *
     * @return status
     */
    boolean isExpired()
    {
        // The timeout is read on every call, so a changed setting applies at once. Example:
        // timeout 30, last activity 10:00, expired only after 10:30, because isBefore is strict. A
        // timeout of 0 expires the entry as soon as any time has passed.
        return mTimeStamp.isBefore(ZonedDateTime.now().minusMinutes(mLocalService.getTimeoutInMinutes()));
    }

    /**
     * Write object to stream.
     *
     * @param aStream the stream
     * @throws IOException on error writing to the stream
     */
    public void toStream(
            final @NotNull DataOutputStream aStream)
            throws IOException
    {
        // This write order must match the read order in fromStream.
        CUtilString.toStream(aStream, mToken);
        CUtilString.toStream(aStream, mUserId);
        CUtilStringArray.toStream(aStream, mRights.toArray(new String[0]));
        CUtilZonedDateTime.toStream(aStream, mTimeStamp);
    }

}
