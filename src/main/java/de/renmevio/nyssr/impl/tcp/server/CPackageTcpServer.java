/*
 * Runs the tcp server package as a service. It declares three dependencies: the name database, the
 * namespace with the "nid=TCP" filter and the tcp connection factory. On start it fetches these
 * from the registry and activates a CTcpServerFactory that reads them through this object's
 * getters. mService guards start and stop, so a repeated call does nothing until the opposite call
 * runs. Before the first start the getters return null.
 */
package de.renmevio.nyssr.impl.tcp.server;

import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.tcp.ITcpConnectionFactory;

import org.jetbrains.annotations.NotNull;

public final class CPackageTcpServer implements IServiceStarter, IDependencies
{
  /**
   * Sent only with the INamespace dependency, not with the other two.
   */
  private static final String FILTER = "nid=TCP";
  private IService mService;
  private INameDb mNameDb;
  private INamespace mNamespace;
  private ITcpConnectionFactory mTcpConnectionFactory;

  @Override
  public void getDependencies(@NotNull IServiceDependencyList aDependencyList)
  {
    aDependencyList.add(INameDb.class);
    aDependencyList.add(INamespace.class, FILTER);
    aDependencyList.add(ITcpConnectionFactory.class);
  }

  @Override
  public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception
  {
    if (mService == null)
    {
      mNameDb = aServiceRegistry.getServiceOrThrow(INameDb.class);
      mNamespace = aServiceRegistry.getServiceOrThrow(INamespace.class);
      mTcpConnectionFactory = aServiceRegistry.getServiceOrThrow(ITcpConnectionFactory.class);

      // The factory keeps this object as its IDependencies, so the three fields are filled before
      // it exists.
      mService = new CTcpServerFactory(this);
      mService.activate(aServiceRegistry);
    }
  }

  @Override
  public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception
  {
    if (mService != null)
    {
      mService.deactivate(aServiceRegistry);
      // Clearing the reference lets a later start build and register a fresh factory.
      mService = null;
    }
  }

  @NotNull
  @Override
  public INameDb getNameDb()
  {
    return mNameDb;
  }

  @NotNull
  @Override
  public INamespace getNamespace()
  {
    return mNamespace;
  }

  @NotNull
  @Override
  public ITcpConnectionFactory getTcpConnectionFactory()
  {
    return mTcpConnectionFactory;
  }
}
