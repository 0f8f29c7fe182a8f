/*
 * Declares forwarding a message to a microservice by its id and a node address, listing known
 * target addresses, and fetching a next address, which may be null.
 */
package de.renmevio.nyssr.microservice.collector;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.message.CMessage;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IMicroServiceRegistryCollector {
    void forwardToMicroService(@NotNull IId aId, @NotNull CMessage aMessage, @NotNull CNodeAddress aNodeAddress) throws CException;

    @NotNull Collection<CTargetAddress> getAddresses();

    @Nullable CTargetAddress getNextAddress();
}
