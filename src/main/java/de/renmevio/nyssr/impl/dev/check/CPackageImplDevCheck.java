/*
 * Starts and stops the dev-check target as a service. It declares the services it needs and
 * fetches three of them when started. It then hands itself to the target as its IDependencies, so
 * the target reads those services through the getters below.
 */
package de.renmevio.nyssr.impl.dev.check;

import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.network.router.IRouter;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

public class CPackageImplDevCheck implements IServiceStarter, IDependencies {

  /**
   * Null while stopped. It guards start and stop, so repeated calls do nothing and a stop followed
   * by a start builds a fresh target.
   */
  private IService mService;

  private INamespaceRegistry mNamespaceRegistry;
  private ITimerManager mTimerManager;
  private INameDb mNameDb;

  public CPackageImplDevCheck() {
  }

  @Override
  public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
    aDependencyList.add(INamespaceRegistry.class);
    aDependencyList.add(ITimerManager.class);
    aDependencyList.add(INameDb.class);
    aDependencyList.add(IRouter.class);
  }

  @Override
  public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if (mService == null) {
      // The fields must be set before the target is built, because its activate reads the
      // namespace registry through getNamespaceRegistry.
      mNamespaceRegistry = aServiceRegistry.getServiceOrThrow(INamespaceRegistry.class);
      mTimerManager = aServiceRegistry.getServiceOrThrow(ITimerManager.class);
      mNameDb = aServiceRegistry.getServiceOrThrow(INameDb.class);
      mService = new CDevCheckTarget(this);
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

  /**
   * These getters return the values fetched in start, so they are only filled after start has run.
   */
  @Override
  @NotNull
  public INamespaceRegistry getNamespaceRegistry() {
    return mNamespaceRegistry;
  }

  @Override
  @NotNull
  public ITimerManager getTimerManager() {
    return mTimerManager;
  }

  @Override
  @NotNull
  public INameDb getNameDb() {
    return mNameDb;
  }

}
