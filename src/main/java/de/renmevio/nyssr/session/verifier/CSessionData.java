/*
 * Holds one session: a short token, a user id, right ids and a mutable timestamp. Equality and
 * hashing use only the short token bytes, so two objects with the same token are equal whatever
 * their user, rights or time.
 */
package de.renmevio.nyssr.session.verifier;

import de.renmevio.nyssr.util.CUtilUuid;

import java.time.ZonedDateTime;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

public class CSessionData
{
   /**
    * The array is stored and returned without a copy, so changing its bytes after use as a hash
    * key changes the hash.
    */
   private final byte[] mShortToken;
   private final String mUserId;
   private final String[] mRights;
   private ZonedDateTime mTimeStamp;

   public CSessionData(byte[] aShortToken,
                       @NotNull String aUserId,
                       @NotNull String[] aRights,
                       @NotNull ZonedDateTime aTimeStamp)
   {
      // A null token is replaced by the bytes of a random UUID, so every instance has a token.
      mShortToken = aShortToken == null?CUtilUuid.toByteArray(CUtilUuid.random()):aShortToken;
      mUserId = aUserId;
      mRights = aRights;
      mTimeStamp = aTimeStamp;
   }

   public byte[] getShortToken()
   {
      return mShortToken;
   }

   public @NotNull String getUserId()
   {
      return mUserId;
   }

   public @NotNull String[] getRightIds()
   {
      return mRights;
   }

   public @NotNull ZonedDateTime getTimeStamp()
   {
      return mTimeStamp;
   }

   /**
    * The timestamp is not part of equals or hashCode, so updating it keeps the object's hash
    * unchanged.
    */
   public void setTimeStamp( @NotNull ZonedDateTime aTimeStamp )
   {
      mTimeStamp = aTimeStamp;
   }

   @Override public boolean equals( Object aO )
   {
      if( this == aO )
         return true;
      if( aO == null || getClass() != aO.getClass() )
         return false;
      CSessionData that = (CSessionData)aO;
      return Arrays.equals( mShortToken, that.mShortToken );
   }

   @Override public int hashCode()
   {
      return Arrays.hashCode( mShortToken );
   }
}
