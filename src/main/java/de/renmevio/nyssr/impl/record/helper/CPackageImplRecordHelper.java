/*
 * Service starter for the record helper. It forwards the dependency declaration to
 * CRecordHelperService, which requires the namespace registry. It then creates and activates one
 * instance on start and deactivates and drops it on stop.
 */
package de.renmevio.nyssr.impl.record.helper;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplRecordHelper implements IServiceStarter {
  private IService mService;

  @Override
  public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
    CRecordHelperService.getDependencies(aDependencyList);
  }

  @Override
  public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if (mService == null) {
      mService = new CRecordHelperService();
      // Activation fetches the namespace registry and registers the instance as IRecordHelper.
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
