/*
 * Holds one session: a random token, the owning user id, the user's granted rights and the time of
 * last activity. Equality and hashing rest only on the token, so two sessions for the same user
 * stay distinct in sets and maps. Expiry compares the last-activity time against the current time
 * minus the timeout the local service reports, and notifyActivity pushes that time forward.
 */
package de.renmevio.nyssr.impl.session.manager;

import de.renmevio.nyssr.util.CUtilUuid;

import java.time.ZonedDateTime;
import java.util.Collection;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

class CSessionEntry
{
    private final String mToken;

    private final String mUserId;

    private final Collection<String> mRights;

    private final ILocalService mLocalService;

    private ZonedDateTime mTimeStamp;

    CSessionEntry(@NotNull final ILocalService aLocalService,
                  @NotNull final String aUserId,
                  @NotNull final Collection<String> aRights)
    {
        mLocalService = aLocalService;
        mToken = CUtilUuid.random().toString();
        mUserId = aUserId;
        mRights = aRights;
        mTimeStamp = ZonedDateTime.now();
    }

    String getToken()
    {
        return mToken;
    }

    String getUserId()
    {
        return mUserId;
    }

    boolean hasRight(@NotNull final String aRight)
    {
        // Linear scan with exact, case-sensitive equals; an empty rights collection always yields
        // false.
        for (String role : mRights)
        {
            if (role.equals(aRight)) return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        // Gives only the user id, so the token never appears in this text.
        return mUserId;
    }

    @Override
    public boolean equals(Object aO)
    {
        if (this == aO) return true;
        if (aO == null || getClass() != aO.getClass()) return false;
        CSessionEntry that = (CSessionEntry) aO;
        return mToken.equals(that.mToken);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(mToken);
    }

    ZonedDateTime getTimeStamp()
    {
        return mTimeStamp;
    }

    void notifyActivity()
    {
        mTimeStamp = ZonedDateTime.now();
    }

    boolean isExpired()
    {
        // The timeout is read on every call, so a changed setting applies to existing sessions.
        // Example: timeout 30, now 12:00, cutoff 11:30; a stamp of 11:29 is expired, while exactly
        // 11:30 is not, because isBefore is strict.
        return mTimeStamp.isBefore(ZonedDateTime.now().minusMinutes(mLocalService.getTimeoutInMinutes()));
    }
}
