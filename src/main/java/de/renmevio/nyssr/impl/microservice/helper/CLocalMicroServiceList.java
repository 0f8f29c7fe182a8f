package de.renmevio.nyssr.impl.microservice.helper;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.microservice.collector.CMicroServiceInstance;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The micro service instances of this node, in the order they were added. They stay here until
 * they are deregistered, so a registry that appears later gets them all.
 */
class CLocalMicroServiceList {
    private final List<CMicroServiceInstance> mList = new ArrayList<>();

    /**
     * Returns false if the instance (same instance id and micro service id) is already listed.
     */
    synchronized boolean add(@NotNull CMicroServiceInstance aInstance) {
        if (mList.contains(aInstance)) {
            return false;
        }
        return mList.add(aInstance);
    }

    synchronized @NotNull List<CMicroServiceInstance> getFromOwner(@NotNull CTargetAddress aOwner) {
        List<CMicroServiceInstance> result = new ArrayList<>();
        for (CMicroServiceInstance i : mList) {
            if (aOwner.equals(i.getTargetAddress())) {
                result.add(i);
            }
        }
        return result;
    }

    synchronized void remove(@NotNull IId aInstanceId) {
        mList.removeIf(i -> aInstanceId.equals(i.getInstanceId()));
    }

    /**
     * All instances still to be known by a registry: every listed one, since a new registry knows
     * none of them.
     */
    synchronized @NotNull List<CMicroServiceInstance> getPending() {
        return new ArrayList<>(mList);
    }
}
