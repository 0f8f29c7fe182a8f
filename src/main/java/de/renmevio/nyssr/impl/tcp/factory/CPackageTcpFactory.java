/*
 * Runs one CTcpFactory service within the service registry lifecycle. It declares six services it
 * needs, takes five of them from the registry on start, and passes itself to the CTcpFactory as
 * the IDependencies source for them. start does nothing while a factory is running and stop does
 * nothing when none is. The getters return null before the first start because the fields are only
 * assigned there; stop leaves them set.
 */
package de.renmevio.nyssr.impl.tcp.factory;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.network.INetworkReady;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.tcp.ITcpClientFactory;
import de.renmevio.nyssr.tcp.ITcpServerFactory;

import org.jetbrains.annotations.NotNull;

public final class CPackageTcpFactory
  implements IServiceStarter, IDependencies
{
  /**
   * Non-null exactly while a factory is running; start and stop use it as their guard.
   */
  private IService                  mService;
  private IKernelConfiguration      mKernelConfiguration;
  private ITcpClientFactory         mTcpClientFactory;
  private ITcpServerFactory         mTcpServerFactory;
  private INameDb                   mNameDb;
  private INamespaceFactory         mNamespaceFactory;

  public void getDependencies(@NotNull IServiceDependencyList aDependencyList)
  {
    aDependencyList.add(IKernelConfiguration.class);
    aDependencyList.add(INameDb.class);
    aDependencyList.add(INamespaceFactory.class);
    aDependencyList.add(ITcpClientFactory.class);
    aDependencyList.add(ITcpServerFactory.class);
    aDependencyList.add(INetworkReady.class);
  }

  public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception
  {
    if (mService == null) {
      // Each lookup throws if the service is absent, so mService stays null and a later start
      // tries again; fields fetched before the failing lookup keep their values.
      mKernelConfiguration = aServiceRegistry.<IKernelConfiguration>getServiceOrThrow(IKernelConfiguration.class);
      mTcpClientFactory = aServiceRegistry.<ITcpClientFactory>getServiceOrThrow(ITcpClientFactory.class);
      mTcpServerFactory = aServiceRegistry.<ITcpServerFactory>getServiceOrThrow(ITcpServerFactory.class);
      mNameDb = aServiceRegistry.<INameDb>getServiceOrThrow(INameDb.class);
      mNamespaceFactory = aServiceRegistry.<INamespaceFactory>getServiceOrThrow(INamespaceFactory.class);
      
      // The dependency fields are all assigned before this object is handed to the factory, so its
      // getters already return values when the factory can reach them.
      mService = new CTcpFactory(this);

      // mService is assigned before activate, so if activate throws it stays set: later start
      // calls skip, and stop still calls deactivate.
      mService.activate(aServiceRegistry);
    }
  }

  public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception
  {
    if (mService != null) {
      mService.deactivate(aServiceRegistry);
      // Cleared only after deactivate returns, so the next start builds a fresh CTcpFactory.
      mService = null;
    }
  }

  @Override
  @NotNull
  public IKernelConfiguration getKernelConfiguration()
  {
    return mKernelConfiguration;
  }

  @Override
  @NotNull
  public ITcpClientFactory getTcpClientFactory()
  {
    return mTcpClientFactory;
  }

  @Override
  @NotNull
  public ITcpServerFactory getTcpServerFactory()
  {
    return mTcpServerFactory;
  }

  @Override
  @NotNull
  public INameDb getNameDb()
  {
    return mNameDb;
  }

  @Override
  @NotNull
  public INamespaceFactory getNamespaceFactory()
  {
    return mNamespaceFactory;
  }

}
