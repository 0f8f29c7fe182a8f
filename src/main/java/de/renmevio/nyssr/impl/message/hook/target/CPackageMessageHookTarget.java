/*
 * Starts and stops the message hook registry target as a service: getDependencies declares what
 * the target needs, start creates and activates one target, and stop deactivates it and drops the
 * reference.
 */
package de.renmevio.nyssr.impl.message.hook.target;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageMessageHookTarget implements IServiceStarter {

  private IService mService;

  public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
    CTargetForMessageHookRegistry.addDependencies(aDependencyList);
  }

  public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    // Repeated start calls keep the already active target instead of creating a second one.
    if (mService == null) {
      mService = new CTargetForMessageHookRegistry();
      mService.activate(aServiceRegistry);
    }
  }

  public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if (mService != null) {
      mService.deactivate(aServiceRegistry);
      mService = null;
    }
  }

}
