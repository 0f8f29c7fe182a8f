/*
 * Starts and stops the node chooser service, holding at most one instance between a start and the
 * next stop. A start while an instance exists does nothing, and stop deactivates and drops it so a
 * later start builds a new one.
 */
package de.renmevio.nyssr.impl.network.nodechooserdlg;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplNetworkNodeChooserDlg implements IServiceStarter {
  
  // fields
  private IService mService;
  
  
  // constructor
  public CPackageImplNetworkNodeChooserDlg() {
    // nothing to do here
  }

  
  // virtual IServiceStarter methods
  
  @Override
  public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
    // The dependency list lives in CDialogNodeChooser, next to the lookups its activate performs.
    CDialogNodeChooser.getDependencies(aDependencyList);
  }

  @Override
  public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if(mService == null) {
      mService = new CDialogNodeChooser();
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
