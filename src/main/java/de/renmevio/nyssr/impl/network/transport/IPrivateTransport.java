package de.renmevio.nyssr.impl.network.transport;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.message.CMessage;
import de.renmevio.nyssr.network.packets.IPacketConsumerRegistry;
import de.renmevio.nyssr.network.packets.IPacketContext;

import java.util.UUID;

/**
 * Interface of the transport, used by the handlers.
 */
interface IPrivateTransport extends IPacketContext, IDismissConnection
{

  /**
   * Checks if the transport can send the given message.
   *
   * @param aMessage The message to send.
   *
   * @return true if the message can be sent.
   * @throws CException Some error on checking.
   */
  boolean canSendMessage( CMessage aMessage ) throws CException;

  /**
   * Returns the unique instance id for each transport.
   *
   * @return The instance ID.
   */
  UUID getInstanceId();

  /**
   * Get the PacketConsumerRegistry of the central Registry.
   *
   * @return Central Registry.
   */
  IPacketConsumerRegistry getPacketConsumerRegistry();
}
