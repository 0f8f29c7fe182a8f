/*
 * Holds one login session: a CSessionData with the short token, user id, right ids and
 * last-activity time, plus a separate long token and the local service that supplies the timeout.
 * An entry is either created fresh, with a random short token and no long token, or rebuilt from a
 * stream that toStream wrote. A fresh entry must get its long token through setLongToken before
 * CSessionList will index it. Activity moves the timestamp forward, and isExpired compares it with
 * the timeout. Equality and hashing use only the long token.
 */
package de.renmevio.nyssr.impl.session.manager;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.session.api.CRightList;
import de.renmevio.nyssr.session.verifier.CSessionData;
import de.renmevio.nyssr.util.CUtilByteArray;
import de.renmevio.nyssr.util.CUtilString;
import de.renmevio.nyssr.util.CUtilStringArray;
import de.renmevio.nyssr.util.CUtilUuid;
import de.renmevio.nyssr.util.time.CUtilZonedDateTime;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.time.ZonedDateTime;

import org.jetbrains.annotations.NotNull;

class CSessionEntry
{
    private final CSessionData mData;
    private       byte[]       mLongToken;
    private final ILocalService mLocalService;

    /**
     * Reads the fields in exactly the order toStream writes them. A null short token, long token,
     * user id or timestamp rejects the record with INVALID_FORMAT, while the rights array is
     * passed on unchecked.
     */
    @NotNull
    static CSessionEntry fromStream( @NotNull ILocalService aLocalService,
                                     @NotNull DataInputStream aStream ) throws IOException, CException
    {
        final byte[] shortToken  = CUtilByteArray.fromStream( aStream );
        final byte[] longToken   = CUtilByteArray.fromStream( aStream );
        final String userId      = CUtilString.fromStream( aStream );
        final @NotNull String[] rights = CUtilStringArray.fromStream( aStream );
        final ZonedDateTime timeStamp = CUtilZonedDateTime.fromStream( aStream );
        if( shortToken==null || longToken==null || userId==null || timeStamp==null )
        {
            throw new CException( CResultCode.INVALID_FORMAT );
        }
        return new CSessionEntry( aLocalService, shortToken, longToken, userId, rights, timeStamp );
    }

    /**
     * Builds a new session stamped with the current time; the short token comes from random UUID
     * bytes, and the long token stays null until setLongToken is called.
     */
    CSessionEntry( @NotNull ILocalService aLocalService, @NotNull String aUserId, @NotNull CRightList aRights )
    {
        mData = new CSessionData( CUtilUuid.toByteArray( CUtilUuid.random() ),
                                  aUserId, aRights.toRightIdArray(),
                                  ZonedDateTime.now() );
        mLocalService = aLocalService;
        mLongToken    = null;
    }

    CSessionEntry( @NotNull ILocalService aLocalService, byte[] aShortToken, byte[] aLongToken,
                   @NotNull String aUserId, @NotNull CRightList aRights, @NotNull ZonedDateTime aTimeStamp )
    {
        mData = new CSessionData( aShortToken, aUserId, aRights.toRightIdArray(), aTimeStamp );
        mLocalService = aLocalService;
        mLongToken    = aLongToken;
    }

    /**
     * Used when rebuilding from a stream, where the rights are already plain id strings rather
     * than a CRightList.
     */
    CSessionEntry( @NotNull ILocalService aLocalService, byte[] aShortToken, byte[] aLongToken,
                   @NotNull String aUserId, @NotNull String[] aRights, @NotNull ZonedDateTime aTimeStamp )
    {
        mData = new CSessionData( aShortToken, aUserId, aRights, aTimeStamp );
        mLocalService = aLocalService;
        mLongToken    = aLongToken;
    }

    byte[] getShortToken()
    {
        return mData.getShortToken();
    }

    byte[] getLongToken()
    {
        return mLongToken;
    }

    String getUserId()
    {
        return mData.getUserId();
    }

    /**
     * Linear, case-sensitive match against the stored right ids; an empty id array gives false.
     */
    boolean hasRight( @NotNull String aRight )
    {
        final String[] rightIds = mData.getRightIds();
        for( String rightId : rightIds )
        {
            if( rightId.equals( aRight ) )
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString()
    {
        return mData.getUserId();
    }

    @Override
    public boolean equals( Object aO )
    {
        if( this==aO )
        {
            return true;
        }
        if( aO==null || getClass()!=aO.getClass() )
        {
            return false;
        }
        CSessionEntry that = (CSessionEntry) aO;
        // Two entries are equal when their long tokens match byte for byte, whatever their short
        // tokens, users or rights.
        return CUtilByteArray.isEqual( mLongToken, that.mLongToken );
    }

    @Override
    public int hashCode()
    {
        return CUtilByteArray.hashcode( mLongToken );
    }

    ZonedDateTime getTimeStamp()
    {
        return mData.getTimeStamp();
    }

    /**
     * Called when the session is used; resetting the timestamp to now restarts the timeout window.
     */
    void notifyActivity()
    {
        mData.setTimeStamp( ZonedDateTime.now() );
    }

    /**
     * Example: with a 30-minute timeout and a last activity at 10:00, at 10:31 the cutoff is 10:01
     * and the session is expired. At 10:30 the cutoff equals the timestamp, isBefore is false, and
     * the session is still live.
     */
    boolean isExpired()
    {
        return mData.getTimeStamp().isBefore( ZonedDateTime.now().minusMinutes(
                mLocalService.getTimeoutInMinutes() ) );
    }

    public void toStream( @NotNull DataOutputStream aStream ) throws IOException
    {
        CUtilByteArray.toStream(     aStream, mData.getShortToken() );
        CUtilByteArray.toStream(     aStream, mLongToken );
        CUtilString.toStream(        aStream, mData.getUserId() );
        CUtilStringArray.toStream(   aStream, mData.getRightIds() );
        CUtilZonedDateTime.toStream( aStream, mData.getTimeStamp() );
    }

    /**
     * CSessionList indexes the entry by the long token it reads at add time and removes it by that
     * token, so set it before add. Changing it also changes equals and hashCode.
     */
    public void setLongToken( byte[] aLongToken )
    {
        mLongToken = aLongToken;
    }

    /**
     * Returns the live data object, so any change made through it, such as a new timestamp, also
     * changes this entry.
     */
    public CSessionData getSessionData()
    {
        return mData;
    }
}
