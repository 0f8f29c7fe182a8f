/*
 * Starts and stops the gatekeeper target as a service. Dependency listing is delegated to the
 * target class. Start creates and activates one instance, and stop deactivates it and clears the
 * field.
 */
package de.renmevio.nyssr.impl.network.gatekeeper.target;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplNetworkGatekeeperTarget implements IServiceStarter {
  private IService mService;

  @Override
  public void getDependencies(final @NotNull IServiceDependencyList aDependencyList) {
    CTargetForGateKeeper.getDependencies(aDependencyList);
  }

  @Override
  public void start(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
    // The null check means a repeated start keeps the first instance instead of activating a
    // second one.
    if (mService == null) {
      mService = new CTargetForGateKeeper();
      mService.activate(aServiceRegistry);
    }
  }

  @Override
  public void stop(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if (mService != null) {
      mService.deactivate(aServiceRegistry);
      mService = null;
    }
  }
}
