/*
 * Starts and stops the message forwarder as a service. The router and namespace factory are
 * declared as dependencies because activate fetches both with getServiceOrThrow. start builds a
 * forwarder only when none is held, so a repeated start does nothing; stop deactivates and clears
 * it so a later start creates a new instance.
 */
package de.renmevio.nyssr.impl.network.message.forwarder;

import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.network.router.IRouter;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplNetworkMessageForwarder implements IServiceStarter {

  private IService mService = null;

  public CPackageImplNetworkMessageForwarder() {}

  @Override
  public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
    aDependencyList.add(INamespaceFactory.class);
    aDependencyList.add(IRouter.class);
  }

  @Override
  public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if (mService == null) {
      mService = new CMessageForwarderTarget();
      mService.activate(aServiceRegistry);
    }
  }

  @Override
  public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if (mService != null) {
      mService.deactivate(aServiceRegistry);
      mService = null;
    }
  }
}
