package de.renmevio.nyssr.session.api;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.record.CRecord;
import de.renmevio.nyssr.session.api.records.CRecordUserDbRoleRecord;

import java.time.LocalDateTime;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * Wrapper class for a role record.
 */
@SuppressWarnings("unused")
public class CRole {

    private String mId;
    private String mDescription;
    private boolean mProtected;
    private String mCreatedByUser;
    /**
     * The creation time is final. The copy constructor reuses the same immutable value.
     */
    private final LocalDateTime mTimeCreated;

    /**
     * Creates a role from the given values.
     *
     * @param aId            role id
     * @param aDescription   description of the role
     * @param aProtected     true if the role is protected
     * @param aCreatedByUser user which created the role
     * @param aTimeCreated   time the role was created
     */
    public CRole(@NotNull String aId, @NotNull String aDescription, boolean aProtected,
                 @NotNull String aCreatedByUser, @NotNull LocalDateTime aTimeCreated) {
        mId = aId;
        mDescription = aDescription;
        mProtected = aProtected;
        mCreatedByUser = aCreatedByUser;
        mTimeCreated = aTimeCreated;
    }

    /**
     * Copy constructor
     *
     * @param aRole the role which should be copied
     */
    public CRole(@NotNull CRole aRole) {
        mId = aRole.mId;
        mDescription = aRole.mDescription;
        mProtected = aRole.mProtected;
        mCreatedByUser = aRole.mCreatedByUser;
        mTimeCreated = aRole.mTimeCreated;
    }

    /**
     * Constructor, which creates the CRole by data from the given CRecordUserDbRoleRecord.
     * If the TimeCreated is not set in the given record, LocalDateTime.now() will be used.
     *
     * @param aRecord a CRecordUserDbRoleRecord for the context of the role
     */
    public CRole(@NotNull CRecord aRecord) {
        // The record type is not checked here. Missing fields fall back to "", false, and the
        // current time, so a record without a time gets a new stamp on every read.
        mId = CRecordUserDbRoleRecord.getRoleId(aRecord, "");
        mDescription = CRecordUserDbRoleRecord.getDescription(aRecord, "");
        mProtected = CRecordUserDbRoleRecord.getIsProtected(aRecord, false);
        mCreatedByUser = CRecordUserDbRoleRecord.getCreatedBy(aRecord, "");
        mTimeCreated = CRecordUserDbRoleRecord.getTimeCreated(aRecord, LocalDateTime.now());
    }

    public static CRole fromRecord(@NotNull CRecord aRecord) {
        return new CRole(aRecord);
    }

    /**
     * Empty public constructor
     */
    public CRole() {
        // By default the role is unprotected
        mId = "";
        mDescription = "";
        mProtected = false;
        mCreatedByUser = "";
        // A default role is stamped with the time it was constructed.
        mTimeCreated = LocalDateTime.now();
    }

    //region *** GETTER/SETTERS ***

    /**
     * @return id of the role
     */
    @NotNull
    public String getId() {
        return mId;
    }

    /**
     * @param aId id of the role
     */
    public void setId(@NotNull String aId) {
        mId = aId;
    }

    /**
     * @return description of the role
     */
    @NotNull
    public String getDescription() {
        return mDescription;
    }

    /**
     * @param aDescription description of the role
     */
    public void setDescription(@NotNull String aDescription) {
        mDescription = aDescription;
    }

    /**
     * @return true if the role is protected
     */
    public boolean isProtected() {
        return mProtected;
    }

    /**
     * @param aIsProtected true if the role is protected
     */
    public void setProtected(boolean aIsProtected) {
        mProtected = aIsProtected;
    }

    /**
     * @return the userId of the user, who created the role
     */
    @NotNull
    public String getCreatedByUser() {
        return mCreatedByUser;
    }

    /**
     * @param aCreatedByUser the userId of the user, who created the role
     */
    public void setCreatedByUser(@NotNull String aCreatedByUser) {
        mCreatedByUser = aCreatedByUser;
    }

    /**
     * @return the time when the role was created
     */
    @NotNull
    public LocalDateTime getTimeCreated() {
        return mTimeCreated;
    }

    //endregion

    @Override
    public boolean equals(Object aO) {
        // Roles compare by id only, so two roles with the same id but different descriptions are
        // equal.
        if (this == aO) return true;
        if (aO == null || getClass() != aO.getClass()) return false;
        CRole role = (CRole) aO;
        return mId.equals(role.mId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId);
    }

    /**
     * Creates a CRecordUserDbRoleRecord record containing the role data
     *
     * @return a CRecordUserDbRoleRecord record containing the role data
     * @throws CException on error creating the record
     */
    public CRecord toRecord() throws CException {
        CRecord record = CRecordUserDbRoleRecord.create();

        // set data
        if (!mId.isEmpty()) {
            CRecordUserDbRoleRecord.setRoleId(record, mId);
        }
        if (!mDescription.isEmpty()) {
            CRecordUserDbRoleRecord.setDescription(record, mDescription);
        }
        if (mProtected) {
            CRecordUserDbRoleRecord.setIsProtected(record, true);
        }
        if (!mCreatedByUser.isEmpty()) {
            CRecordUserDbRoleRecord.setCreatedBy(record, mCreatedByUser);
        }
        CRecordUserDbRoleRecord.setTimeCreated(record, mTimeCreated);

        return record;
    }
}
