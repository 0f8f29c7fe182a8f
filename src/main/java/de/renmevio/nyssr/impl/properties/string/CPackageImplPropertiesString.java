/*
 * Service starter that creates and activates one CNodeStringProperties instance on start and
 * deactivates and drops it on stop. It declares no dependencies, and the field check turns a
 * repeated start or stop into a no-op.
 */
package de.renmevio.nyssr.impl.properties.string;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplPropertiesString implements IServiceStarter {
  private IService mService = null;

  @Override
  public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
    // does not depend on anything else
  }

  @Override
  public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if (mService == null) {
      mService = new CNodeStringProperties();
      mService.activate(aServiceRegistry);
    }
  }

  @Override
  public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if (mService != null) {
      mService.deactivate(aServiceRegistry);
      // Clearing the field lets a later start create a fresh, empty store.
      mService = null;
    }
  }

}
