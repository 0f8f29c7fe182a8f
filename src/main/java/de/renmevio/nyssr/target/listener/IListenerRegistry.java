/*
 * Declares a registry keyed by listener UUID, where each listener id holds a set of target
 * addresses that can be added, checked, removed, cleared or read back as an array, a collection, a
 * count or a CTargetAddressList. Messages go out per listener id either as a notification or as a
 * request.
 */
package de.renmevio.nyssr.target.listener;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.address.util.CTargetAddressList;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.message.CMessage;

import java.util.Collection;
import java.util.UUID;

public interface IListenerRegistry
{
    boolean addAddress(UUID aListenerId,
                       CTargetAddress aAddress);

    CTargetAddress[] clear(UUID aListenerId);

    CTargetAddress[] getAddresses(UUID aListenerId);

    Collection<CTargetAddress> getListenerList(UUID aListenerId);

    int getNumberOfListener(UUID aListenerId);

    CTargetAddressList getTargetAddressList(UUID aListenerId);

    boolean hasAddress(UUID aListenerId,
                       CTargetAddress aAddress);

    /**
     * The three removal notices are keyed differently: a local namespace by IId, a whole node by
     * CNodeAddress, a single target by CTargetAddress.
     */
    void notifyLocalNamespaceRemoved(IId aId);

    void notifyNodeRemoved(CNodeAddress aNodeAddress);

    void notifyTargetRemoved(CTargetAddress aAddress);

    boolean removeAddress(UUID aListenerId,
                          CTargetAddress aAddress);

    void sendNotification(UUID aListenerId,
                          CMessage aNotification);

    void sendRequest(UUID aListenerId,
                     CMessage aRequest);
}
