/*
 * Starts and stops a single CGlobalVarListener as a service: the dependency list names the
 * services it needs when it activates, start creates and activates it once, and stop deactivates
 * it and drops the reference so a later start builds a fresh one.
 */
package de.renmevio.nyssr.impl.remoteskin.client.swing.uivars;

import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.remoteskin.model.vars.IGlobalPropertyHolder;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplRemoteSkinClientSwingUiVars implements IServiceStarter {

  /**
   * Null while stopped; the null checks in start and stop make repeated calls of either one do
   * nothing.
   */
  private IService mService = null;

  @Override
  public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
    aDependencyList.add(IGlobalPropertyHolder.class);
    aDependencyList.add(INamespaceFactory.class);
    // CGlobalVarListener registers its target in the SYSTEM namespace
    aDependencyList.add(INamespace.class, "nid=SYSTEM");
  }

  @Override
  public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if(mService == null){
      mService = new CGlobalVarListener();
      mService.activate(aServiceRegistry);
    }
  }

  @Override
  public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if(mService != null){
      mService.deactivate(aServiceRegistry);
      mService = null;
    }
  }
}
