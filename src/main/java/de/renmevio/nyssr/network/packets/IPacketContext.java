/*
 * Declares what a packet handler can reach: the connection id, the local and remote nodes, shared
 * dependencies, the packet factory registry and a central sender, plus routes out to another
 * transport, the transport layer, local delivery and a bridge head, where the three send methods
 * may throw CException.
 */
package de.renmevio.nyssr.network.packets;

import de.renmevio.nyssr.address.CNodeAddress;
import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.impl.network.transport.ITransportDependencies;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.target.ITarget;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IPacketContext
{
  void forwardPacketToOtherTransport( final IPacketMessage aMessage );

  IMessageSender getCentralSender( );

  CNodeAddress getLocalNode( );

  UUID getConnectionId( );

  ITransportDependencies getDependencies( );

  IPacketFactoryRegistry getPacketFactoryRegistry( );

  /**
   * Annotated nullable, so callers must handle a missing ping target before using the address.
   */
  @Nullable
  CTargetAddress getPingTargetAddress( );

  CNodeAddress getRemoteNode( );

  ITarget getTarget( );

  /**
   * aAsRequest sends the packet's data to the connection as a request; otherwise as a notification.
   */
  void sendPacketToTransportLayer( final IPacket aPacket , final boolean aAsRequest )
    throws CException;

  void sendToLocal( final CMessage aMessage )
    throws CException;

  void sendToBridgeHead( final CNodeAddress aRemoteNodeAddress , @NotNull final CMessage aMessage )
    throws CException;
}
