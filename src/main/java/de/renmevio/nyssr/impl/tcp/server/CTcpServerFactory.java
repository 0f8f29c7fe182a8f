/*
 * Publishes tcp server creation as a service. activate registers this factory under
 * ITcpServerFactory, and deactivate removes it. createServer builds a CTcpServer and activates it
 * with the shared dependencies, which reads its properties, registers its target and opens its
 * socket. Any exception during that step, such as a missing or non-positive port, comes back
 * wrapped in a CException with result code EXCEPTION.
 */
package de.renmevio.nyssr.impl.tcp.server;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.result.CResultCode;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.tcp.ITcpServer;
import de.renmevio.nyssr.tcp.ITcpServerFactory;
import de.renmevio.nyssr.util.properties.CStringProperties;

import org.jetbrains.annotations.NotNull;

final class CTcpServerFactory implements ITcpServerFactory, IService
{
  private final IDependencies mDependencies;

  CTcpServerFactory(@NotNull IDependencies aDependencies)
  {
    mDependencies = aDependencies;
  }

  @Override
  public void activate(@NotNull IServiceRegistry aServiceRegistry)
  {
    aServiceRegistry.registerService(ITcpServerFactory.class, this);
  }

  @Override
  public ITcpServer createServer(CStringProperties aProperties) throws CException
  {
    final CTcpServer server = new CTcpServer();
    try
    {
      server.activateInstance(mDependencies, aProperties);
    }
    catch (Exception e)
    {
      throw new CException(CResultCode.EXCEPTION).append(e);
    }
    return server;
  }

  @Override
  public void deactivate(@NotNull IServiceRegistry aServiceRegistry)
  {
    aServiceRegistry.deregisterService(this);
  }

  @Override
  public void deleteTcpServer(ITcpServer aTcpServer)
  {
    // The cast holds only for servers made by createServer; any other ITcpServer implementation
    // throws ClassCastException here.
    final CTcpServer server = (CTcpServer) aTcpServer;
    server.deactivateInstance();
  }
}
