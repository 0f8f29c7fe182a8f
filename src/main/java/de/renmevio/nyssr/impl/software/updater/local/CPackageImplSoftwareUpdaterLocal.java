/*
 * Service starter that wires the local software updater into the node. It declares the services it
 * needs, fetches five of them on start, creates the updater with itself as the dependency
 * provider, and activates it. On stop it deactivates the updater. The getters hand the fetched
 * services to the updater and its jobs, and they return null before start.
 */
package de.renmevio.nyssr.impl.software.updater.local;

import de.renmevio.nyssr.cli.ICommandLineInterface;
import de.renmevio.nyssr.json.IJsonBeautifier;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.network.router.IRouter;
import de.renmevio.nyssr.properties.string.INodeStringProperties;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplSoftwareUpdaterLocal implements IServiceStarter, IDependencies {

  /**
   * Non-null while started; start and stop both check it, so a repeated call does nothing.
   */
  private IService mService;

  private INamespaceRegistry mNamespaceRegistry;
  private IRouter mRouter;
  private IJsonBeautifier mJsonWriter;
  private INodeStringProperties mNodeStringProperties;
  private IKernelConfiguration mKernelConfiguration;

  @Override
  public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
    aDependencyList.add(INamespaceRegistry.class);
    aDependencyList.add(INamespace.class, "nid=SYSTEM");
    aDependencyList.add(IRouter.class);
    aDependencyList.add(IJsonBeautifier.class);
    aDependencyList.add(INodeStringProperties.class);
    aDependencyList.add(IKernelConfiguration.class);
    aDependencyList.add(ICommandLineInterface.class);
  }

  @Override
  public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if (mService != null) {
      return;
    }

    // Each lookup throws if its service is absent, and that happens before mService is set, so a
    // later start tries again from scratch.
    mNamespaceRegistry = aServiceRegistry.getServiceOrThrow(INamespaceRegistry.class);
    mRouter = aServiceRegistry.getServiceOrThrow(IRouter.class);
    mJsonWriter = aServiceRegistry.getServiceOrThrow(IJsonBeautifier.class);
    mNodeStringProperties = aServiceRegistry.getServiceOrThrow(INodeStringProperties.class);
    mKernelConfiguration = aServiceRegistry.getServiceOrThrow(IKernelConfiguration.class);

    // The updater receives this starter as its IDependencies, so its getters must already be
    // filled when the updater is constructed.
    mService = new CLocalSoftwareUpdater(this);

    mService.activate(aServiceRegistry);
  }

  @Override
  public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if (mService == null) {
      return;
    }

    mService.deactivate(aServiceRegistry);
    // Clearing the field lets a later start build a fresh updater.
    mService = null;
  }

  @Override
  public @NotNull INamespaceRegistry getNamespaceRegistry() {
    return mNamespaceRegistry;
  }

  @Override
  public @NotNull IRouter getRouter() {
    return mRouter;
  }

  @Override
  public @NotNull IJsonBeautifier getJsonWriter() {
    return mJsonWriter;
  }

  @Override
  public @NotNull INodeStringProperties getNodeStringProperties() {
    return mNodeStringProperties;
  }

  @Override
  public @NotNull IKernelConfiguration getKernelConfiguration() {
    return mKernelConfiguration;
  }

}
