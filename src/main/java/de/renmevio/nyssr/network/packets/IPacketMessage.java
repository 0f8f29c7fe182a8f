package de.renmevio.nyssr.network.packets;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.message.EPriority;

/**
 * A packet that carries a message from a source node to a destination node.
 */
public interface IPacketMessage extends IPacket
{
    void addHop(CNodeAddress aNode);

    String getBuilderSequence();

    CNodeAddress getDestination();

    CMessage getMessage();

    EPriority getPriority();

    CNodeAddress getSource();

    /**
     * Undoes the packet builders of pack, so that getMessage returns the message.
     */
    void unpack() throws CException;

    int size();
}
