/*
 * Service starter for the auto-start target. On the first start it fetches the preset registry,
 * name database and timer manager, exposes them through the IDependencies getters, then builds and
 * activates the target. Stop deactivates the target and clears it, so a later start repeats the
 * setup. The dependency list also names the application manager, which is never fetched here.
 */
package de.renmevio.nyssr.impl.app.autostart;

import de.renmevio.nyssr.impl.app.IApplicationManager;
import de.renmevio.nyssr.impl.app.IApplicationPresetRegistry;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

public class CPackageImplAppAutoStart implements IServiceStarter, IDependencies {
  private IService mService;
  private IApplicationPresetRegistry mApplicationPresetRegistry;
  private INameDb mNameDb;
  private ITimerManager mTimerManager;

  @Override
  public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
    aDependencyList.add(INameDb.class);
    aDependencyList.add(ITimerManager.class);
    aDependencyList.add(IApplicationManager.class);
    aDependencyList.add(IApplicationPresetRegistry.class);
  }

  @Override
  public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
    if (mService == null) {
      // These lookups come before the target is built because the target's activate immediately
      // reads presets through getApplicationPresetRegistry.
      mApplicationPresetRegistry =
              aServiceRegistry.getServiceOrThrow(IApplicationPresetRegistry.class);
      mNameDb = aServiceRegistry.getServiceOrThrow(INameDb.class);
      mTimerManager = aServiceRegistry.getServiceOrThrow(ITimerManager.class);

      final IService service = new CTargetApplicationAutoStart(this);
      service.activate(aServiceRegistry);
      // The field is set only after activate returns, so if activation throws, the next start
      // tries again.
      mService = service;
    }
  }

  @Override
  public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
    if (mService != null) {
      mService.deactivate(aServiceRegistry);
      mService = null;
    }
  }

  @Override
  public IApplicationPresetRegistry getApplicationPresetRegistry() {
    return mApplicationPresetRegistry;
  }

  @Override
  public INameDb getNameDb() {
    return mNameDb;
  }

  @Override
  public ITimerManager getTimerManager() {
    return mTimerManager;
  }
}
