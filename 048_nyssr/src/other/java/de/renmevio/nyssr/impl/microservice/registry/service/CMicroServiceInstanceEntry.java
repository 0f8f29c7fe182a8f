/*
 * Represents one running instance of a microservice, holding the service id, the instance id, its
 * current target address, when it was added and when it was last refreshed. Equality and hash code
 * use only the instance id, so two entries with the same instance id but different addresses or
 * service ids count as equal. Code in the same package can call refresh to replace the address and
 * move the refreshed time forward. toRecord copies the ids, the address and the time added into a
 * record, but not the refreshed time.
 */
package de.renmevio.nyssr.impl.microservice.registry.service;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.impl.microservice.registry.records.CRecordMicroServiceInstance;
import de.renmevio.nyssr.record.CRecord;

import java.time.ZonedDateTime;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CMicroServiceInstanceEntry {

    private final IId                   mMicroServiceId;
    private final IId                   mInstanceId;
    private       CTargetAddress        mTargetAddress;
    private final ZonedDateTime         mTimeAdded;
    /**
     * Starts at construction time and changes only through refresh; it is never written to a
     * record.
     */
    private       ZonedDateTime         mTimeRefreshed = ZonedDateTime.now();


    public CMicroServiceInstanceEntry(@NotNull final  IId                    aMicroServiceId
    ,                                 @NotNull final  IId                    aInstanceId
    ,                                 @NotNull final  CTargetAddress         aTargetAddress
    ,                                 @Nullable final ZonedDateTime          aTimeAdded
    ) {
        mMicroServiceId = aMicroServiceId;
        mTargetAddress = aTargetAddress;
        mInstanceId = aInstanceId;
        // A null time added becomes the current moment; a caller can pass an earlier time so the
        // instance keeps its original age.
        mTimeAdded = aTimeAdded == null ? ZonedDateTime.now() : aTimeAdded;
    }



    public @NotNull IId getMicroServiceId() {
        return mMicroServiceId;
    }

    public @NotNull CTargetAddress getTargetAddress() {
        return mTargetAddress;
    }

    public @NotNull ZonedDateTime getTimeAdded() {
        return mTimeAdded;
    }

    public @NotNull ZonedDateTime getTimeRefreshed() {
        return mTimeRefreshed;
    }

    public @NotNull IId getInstanceId() {
        return mInstanceId;
    }

    /**
     * The time added stays unchanged, so an age measured from getTimeAdded still counts from the
     * first registration, not from the last refresh.
     */
    void refresh(@NotNull final CTargetAddress aTargetAddress
    ) {
        mTargetAddress = aTargetAddress;
        mTimeRefreshed = ZonedDateTime.now();
    }



    @Override
    public boolean equals(Object aO) {
        if (this == aO) {
            return true;
        } //if
        if ((aO == null) || (getClass() != aO.getClass())) {
            return false;
        } //if
        final CMicroServiceInstanceEntry    that = (CMicroServiceInstanceEntry) aO;

        // Service id, address and times are ignored here; this must stay in step with hashCode,
        // which also hashes only mInstanceId.
        return mInstanceId.equals(that.mInstanceId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mInstanceId);
    }

    @Override
    public @NotNull String toString() {
        return mInstanceId + "(" + mTargetAddress + ")";
    }



    /**
     * Fills four slots from the fields; throws CException if a slot cannot be built from one of
     * the values.
     */
    public @NotNull CRecord toRecord() throws CException {
        final CRecord       record = CRecordMicroServiceInstance.create();
        CRecordMicroServiceInstance.setMicroServiceId(record, mMicroServiceId);
        CRecordMicroServiceInstance.setMicroServiceInstanceId(record, mInstanceId);
        CRecordMicroServiceInstance.setMicroServiceAddress(record, mTargetAddress);
        CRecordMicroServiceInstance.setTimeAdded(record, mTimeAdded);
        return record;
    }

}
