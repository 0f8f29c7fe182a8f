package de.renmevio.nyssr.impl.network.transport;

import de.renmevio.nyssr.address.CTargetAddress;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.network.connection.dto.CConnectionDto;

import org.jetbrains.annotations.NotNull;

/**
 * Interface of the transport, used by the controller.
 */
public interface ITransport
{

  /**
   * Get the target address of the endpoint.
   *
   * @return TargetAddress.
   */
  CTargetAddress getAddress();

  /**
   * Sets the connection.
   *
   * @param aConnection Connection dto to set
   * @throws CException Could not set the connection
   */
  void setConnection( @NotNull CConnectionDto aConnection )
    throws CException;
}
