/*
 * Starts and stops one CRemoteSkinWidgetSetCreator service. Its dependencies are declared by that
 * class. Start creates and activates the service. Stop deactivates it and drops the reference, so
 * a later start builds a new one.
 */
package de.renmevio.nyssr.impl.remoteskin.widget.set.creator;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplWidgetSetCreator implements IServiceStarter {

  private IService mService;

  @Override
  public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
    CRemoteSkinWidgetSetCreator.addDependencies(aDependencyList);
  }

  @Override
  public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    // A second start while a service is held does nothing, so it is not activated twice.
    if(mService == null) {
      mService = new CRemoteSkinWidgetSetCreator();
      mService.activate(aServiceRegistry);
    }
  }

  @Override
  public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if(mService != null) {
      mService.deactivate(aServiceRegistry);
      mService = null;
    }
  }
}
