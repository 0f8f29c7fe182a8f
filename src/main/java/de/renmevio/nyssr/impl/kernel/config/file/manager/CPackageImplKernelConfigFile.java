/*
 * Service starter that builds the config file manager: it declares four required services, fetches
 * them on start, then creates and activates CConfigFileManager with itself as the dependency view,
 * and deactivates and drops it on stop.
 */
package de.renmevio.nyssr.impl.kernel.config.file.manager;

import de.renmevio.nyssr.configuration.files.IConfigFileReader;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.properties.string.INodeStringProperties;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplKernelConfigFile implements IServiceStarter, IDependencies {
  /**
   * Restricts the namespace dependency to the system namespace; getDependencies and start use the
   * same filter so the service fetched is the one declared.
   */
  private static final String FILTER = "nid=SYSTEM";

  private IService              mService;
  private INamespace            mSystemNamespace;
  private INodeStringProperties mNodeStringProperties;
  private IConfigFileReader     mConfigFileReader;
  private IKernelConfiguration  mKernelConfiguration;

  public CPackageImplKernelConfigFile() {}

  @Override public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
    aDependencyList.add(INamespace.class, FILTER);
    aDependencyList.add(INodeStringProperties.class);
    aDependencyList.add(IConfigFileReader.class);
    aDependencyList.add(IKernelConfiguration.class);
  }

  @Override public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    // The null check makes a repeated start a no-op, so a second manager is never created and
    // activated over a running one.
    if (mService == null) {
      mSystemNamespace = aServiceRegistry.getServiceOrThrow(INamespace.class, FILTER);
      mNodeStringProperties = aServiceRegistry.getServiceOrThrow(INodeStringProperties.class);
      mConfigFileReader = aServiceRegistry.getServiceOrThrow(IConfigFileReader.class);
      mKernelConfiguration = aServiceRegistry.getServiceOrThrow(IKernelConfiguration.class);
      // All four fields must be set before this line, because the manager and its workers read
      // them through the getters below.
      mService = new CConfigFileManager(this);
      mService.activate(aServiceRegistry);
    }
  }

  @Override public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if (mService != null) {
      mService.deactivate(aServiceRegistry);
      // Clearing the reference lets a later start build a fresh manager.
      mService = null;
    }
  }

  @Override @NotNull public INamespace getSystemNamespace() {
    return mSystemNamespace;
  }

  @Override @NotNull public INodeStringProperties getNodeStringProperties() {
    return mNodeStringProperties;
  }

  @Override @NotNull public IConfigFileReader getConfigFileReader() {
    return mConfigFileReader;
  }

  @Override @NotNull public IKernelConfiguration getKernelConfiguration() {
    return mKernelConfiguration;
  }
}
