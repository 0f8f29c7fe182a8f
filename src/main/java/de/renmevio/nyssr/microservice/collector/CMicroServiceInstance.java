/*
 * Pairs a microservice description with an instance id and the target address where that instance
 * is reached. Equality and hashing use the instance id and the description, and the description
 * compares only the microservice id. So two instances with the same ids but different addresses or
 * description texts count as equal.
 */
package de.renmevio.nyssr.microservice.collector;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class CMicroServiceInstance {
    private final IId mInstanceId;
    private final CMicroServiceDescription mDescription;
    private final CTargetAddress mTargetAddress;

    @Override
    public boolean equals(Object aO) {
        if (this == aO) return true;
        if (aO == null || getClass() != aO.getClass()) return false;
        CMicroServiceInstance that = (CMicroServiceInstance) aO;
        return mInstanceId.equals(that.mInstanceId) && mDescription.equals(that.mDescription);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mInstanceId, mDescription);
    }

    public CMicroServiceInstance(@NotNull CMicroServiceDescription aDescription, @NotNull IId aInstanceId, @NotNull CTargetAddress aTargetAddress) {
        mInstanceId = aInstanceId;
        mDescription = aDescription;
        mTargetAddress = aTargetAddress;
    }

    public @NotNull CMicroServiceDescription getDescription() {
        return mDescription;
    }

    public @NotNull CTargetAddress getTargetAddress() {
        return mTargetAddress;
    }

    public @NotNull IId getInstanceId() {
        return mInstanceId;
    }

    @Override
    public String toString() {
        // The target address is not part of this text.
        return "[MicroServiceInstance: MSId=" + mDescription.getId() + ", desc=" + mDescription.getDescription() + ", InstanceId=" + mInstanceId + "]";
    }
}
