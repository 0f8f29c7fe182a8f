/*
 * Starts and stops the raw widget-set list service. start creates and activates one
 * CRawWidgetSetList and keeps it in mService; stop deactivates and clears it, so repeated start or
 * stop calls do nothing until the other has run.
 */
package de.renmevio.nyssr.impl.widget.raw;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplWidgetRaw implements IServiceStarter {

  private IService mService;

  @Override
  public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
    // The list declares its needs: the raw JSON parser and the widget set creator.
    CRawWidgetSetList.getDependencies(aDependencyList);
  }

  @Override
  public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
    if(mService == null) {
      mService = new CRawWidgetSetList();
      mService.activate(aServiceRegistry);
    }
  }

  @Override
  public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
    if(mService != null) {
      mService.deactivate(aServiceRegistry);
      mService = null;
    }
  }
}
