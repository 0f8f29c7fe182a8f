package de.renmevio.nyssr.impl.network.transport;

import de.renmevio.nyssr.exception.CException;

/**
 * Interface used to transmit the disconnect packet.
 */
public interface IDismissConnection
{

  /**
   * Sends a packet to the remote to notify them about a close.
   *
   * @throws CException Error on sending the packet or some internal errors.
   */
  void sendDismissToConnection()
    throws CException;
}
