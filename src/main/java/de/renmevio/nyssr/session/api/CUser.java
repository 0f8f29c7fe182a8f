package de.renmevio.nyssr.session.api;

import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.session.api.records.CRecordUserDbUserRecord;
import de.renmevio.nyssr.util.CUtilString;

import java.time.LocalDateTime;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wrapper class for a user record.
 */
@SuppressWarnings("unused")
public class CUser {

    /**
     * Constructs a CUser directly from a record and sets the
     * timeCreated to now if the record is missing it.
     *
     * @param aRecord record, from which the user data will be taken
     * @return a CUser instance or null if the record is no user record or has no valid user id
     */
    @Nullable
    public static CUser fromRecord(@NotNull CRecord aRecord) {
        // This returns null instead of throwing when the record is of another type or has no valid
        // user id.
        if (CRecordUserDbUserRecord.ID.equals(aRecord.getId())) {
            // The default is null rather than "", so a missing id fails the validity check below.
            String userId = CRecordUserDbUserRecord.getUserId(aRecord, null);
            String email = CRecordUserDbUserRecord.getEmail(aRecord, "");
            String picture = CRecordUserDbUserRecord.getPicture(aRecord, "");
            String realName = CRecordUserDbUserRecord.getRealName(aRecord, "");
            String createdBy = CRecordUserDbUserRecord.getCreatedBy(aRecord, "");
            // A record without a creation time gets the current time, so repeated reads of it
            // yield different times.
            LocalDateTime timeCreated = CRecordUserDbUserRecord.getTimeCreated(aRecord, LocalDateTime.now());

            if (CUtilString.isValid(userId)) {
                return new CUser(userId, realName, email, picture, createdBy, timeCreated);
            }
        }
        return null;
    }

    private String mId;
    /**
     * The creator and the creation time are final. Only id, name, email, picture and password can
     * change later.
     */
    private final String mCreatedByUser;
    private final LocalDateTime mTimeCreated;
    private String mRealName;
    private String mEmail;
    private String mPicture;
    /**
     * No constructor except the copy constructor sets the password, so it stays null until
     * setPassword is called.
     */
    private String mPassword;

    /**
     * The full constructor of a user - all fields have to be given.
     *
     * @param aId            user id
     * @param aRealName      real name of the user
     * @param aEmail         email address of the user
     * @param aPicture       user profile picture
     * @param aCreatedByUser id of the user, who created the user
     * @param aTimeCreated   time the user was created
     */
    public CUser(@NotNull String aId, @NotNull String aRealName, @NotNull String aEmail,
                 @NotNull String aPicture, @NotNull String aCreatedByUser, @NotNull LocalDateTime aTimeCreated) {
        mId = aId;
        mRealName = aRealName;
        mEmail = aEmail;
        mPicture = aPicture;
        mCreatedByUser = aCreatedByUser;
        mTimeCreated = aTimeCreated;
    }

    /**
     * Empty public constructor.
     */
    public CUser() {
        // This creates an empty user stamped with the current time. Its id is "" until setId is
        // called.
        this("", "", "", "", "", LocalDateTime.now());
    }

    /**
     * Creates a user without creator; the creation time is set to now.
     *
     * @param aId          user id
     * @param aRealName    real name of the user
     * @param aEmail       email address of the user
     * @param aPicture     user profile picture
     */
    public CUser(@NotNull String aId, @NotNull String aRealName, @NotNull String aEmail, @NotNull String aPicture) {
        this(aId, aRealName, aEmail, aPicture, "", LocalDateTime.now());
    }

    /**
     * the copy constructor
     *
     * @param aUser user to copy data from
     */
    public CUser(@NotNull CUser aUser) {
        this(aUser.mId, aUser.mRealName, aUser.mEmail, aUser.mPicture, aUser.mCreatedByUser, aUser.mTimeCreated);
        // The password is not a parameter of the delegated constructor, so it has to be copied
        // separately here.
        mPassword = aUser.mPassword;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String aPassword) {
        mPassword = aPassword;
    }

    @NotNull
    public String getId() {
        return mId;
    }

    public void setId(@NotNull String aId) {
        mId = aId;
    }

    @NotNull
    public String getRealName() {
        return mRealName;
    }

    public void setRealName(@NotNull String aRealName) {
        mRealName = aRealName;
    }

    @NotNull
    public String getEmail() {
        return mEmail;
    }

    public void setEmail(@NotNull String aEmail) {
        mEmail = aEmail;
    }

    @NotNull
    public String getPicture() {
        return mPicture;
    }

    public void setPicture(@NotNull String aPicture) {
        mPicture = aPicture;
    }

    @NotNull
    public String getCreatedByUser() {
        return mCreatedByUser;
    }

    @NotNull
    public LocalDateTime getTimeCreated() {
        return mTimeCreated;
    }

    @Override
    public boolean equals(Object aO) {
        // Users compare by id only. The password and the profile fields do not affect equality or
        // hash.
        if (this == aO) return true;
        if (aO == null || getClass() != aO.getClass()) return false;
        CUser cUser = (CUser) aO;
        return mId.equals(cUser.mId);
    }

    @Override
    public String toString() {
        // The output lists id, real name and email only. It leaves out the password, the picture
        // and the creator.
        return "User "
                + mId
                + ": RealName="
                + mRealName
                + ", EMail="
                + mEmail;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId);
    }
}
