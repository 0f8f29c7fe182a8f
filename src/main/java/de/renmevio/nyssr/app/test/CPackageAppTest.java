/*
 * Service starter that creates one CTestAppFactory on the first start, activates it against the
 * service registry, and on stop deactivates and drops it. getDependencies hands the factory's own
 * dependency list to the registry.
 */
package de.renmevio.nyssr.app.test;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageAppTest implements IServiceStarter {
  private IService mService;

  @Override
  public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
    CTestAppFactory.getDependencies(aDependencyList);
  }

  @Override
  public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
    // The null check makes a repeated start do nothing, so the factory is activated only once per
    // start and stop cycle.
    if (mService == null) {
      mService = new CTestAppFactory();
      mService.activate(aServiceRegistry);
    }
  }

  @Override
  public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
    if (mService != null) {
      mService.deactivate(aServiceRegistry);
      mService = null;
    }
  }
}
