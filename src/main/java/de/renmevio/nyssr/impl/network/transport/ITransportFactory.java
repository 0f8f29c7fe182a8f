package de.renmevio.nyssr.impl.network.transport;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.network.connection.dto.CConnectionDto;

import org.jetbrains.annotations.NotNull;

/**
 * Factory for transports.
 */
public interface ITransportFactory
{

  /**
   * Create a new transport.
   *
   * @param aAddress  Address of the remote.
   * @param aConnection Connection to remote.
   *
   * @return The transport instance.
   * @throws CException Error on creating the transport.
   */
  ITransport createTransport(
    @NotNull CTargetAddress aAddress,
    @NotNull CConnectionDto aConnection
  ) throws CException;

  /**
   * delete a transport instance.
   *
   * @param aTransport The transport instance to delete.
   *
   * @throws CException Error on deleting the transport.
   */
  void deleteTransport( @NotNull ITransport aTransport )
    throws CException;
}
