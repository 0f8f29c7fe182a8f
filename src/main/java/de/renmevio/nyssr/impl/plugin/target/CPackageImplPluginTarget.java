/*
 * Runs the plugin-manager message target as a service. It declares dependencies on the plugin
 * manager and the SYSTEM namespace and fetches both from the registry on start. It then passes
 * itself to CTargetForPluginManager as the dependency provider and activates it, so both getters
 * are filled before the target uses them. Start and stop are guarded by the service field.
 */
package de.renmevio.nyssr.impl.plugin.target;

import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.plugin.IPlugInManager;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplPluginTarget implements IServiceStarter, IDependencies {
  /**
   * Registry filter that selects the namespace whose nid is SYSTEM; the same filter is used to
   * declare the dependency and to fetch it.
   */
  private static final String FILTER = "nid=SYSTEM";
  private IService mService;
  private IPlugInManager mPlugInManager;
  private INamespace mSystemNamespace;

  @Override
  public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
    aDependencyList.add(IPlugInManager.class);
    aDependencyList.add(INamespace.class, FILTER);
  }

  @Override
  public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if (mService == null) {
      mPlugInManager = aServiceRegistry.getServiceOrThrow(IPlugInManager.class);
      mSystemNamespace = aServiceRegistry.getServiceOrThrow(INamespace.class, FILTER);
      mService = new CTargetForPluginManager(this);
      mService.activate(aServiceRegistry);
    }
  }

  @Override
  public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if (mService != null) {
      mService.deactivate(aServiceRegistry);
      // Clearing the field lets a later start build and activate a fresh target.
      mService = null;
    }
  }

  @Override
  public @NotNull IPlugInManager getPlugInManager() {
    return mPlugInManager;
  }

  @Override
  public @NotNull INamespace getSystemNamespace() {
    return mSystemNamespace;
  }

}
