/*
 * Starts and stops the node-list package as a service. getDependencies declares the services it
 * needs. start fetches most of them from the registry into fields, then creates a
 * CDialogNodeListFactory with this object as its IDependencies and activates it. stop deactivates
 * that factory and drops it. The getters expose the fetched services to the factory.
 */
package de.renmevio.nyssr.impl.network.node.list;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContextFactory;
import de.renmevio.nyssr.remoteskin.server.widgetset.loader.IWidgetSetLoader;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplNetworkNodeList implements IServiceStarter, IDependencies {
  private IService mService;
  private IRecordHelper mRecordHelper;
  private IRemoteSkinServerContextFactory mServerContextFactory;
  private IHelperForLocalMicroServices mHelperForLocalMicroServices;
  private INamespaceFactory mNamespaceFactory;
  private INamespaceRegistry mNamespaceRegistry;
  private IWidgetSetLoader mWidgetSetLoader;

  public CPackageImplNetworkNodeList() {
    // A null service marks "not started"; start and stop test it, so repeated calls do nothing.
    mService = null;
  }

  public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
    aDependencyList.add(IRecordHelper.class);
    aDependencyList.add(IRemoteSkinServerContextFactory.class);
    aDependencyList.add(INamespaceFactory.class);
    aDependencyList.add(INamespaceRegistry.class);
    aDependencyList.add(IHelperForLocalMicroServices.class);
    aDependencyList.add(IKernelConfiguration.class);
    aDependencyList.add(IWidgetSetLoader.class);
    // the factory observes notifications of the SYSTEM namespace when it starts
    aDependencyList.add(INamespace.class, "nid=SYSTEM");
  }

  public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if (mService == null) {
      // getServiceOrThrow makes start fail if any service is missing. The fields are filled before
      // the factory is created because the factory receives this object as its IDependencies.
      mRecordHelper = aServiceRegistry.getServiceOrThrow(IRecordHelper.class);
      mServerContextFactory = aServiceRegistry.getServiceOrThrow(IRemoteSkinServerContextFactory.class);
      mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow(IHelperForLocalMicroServices.class);
      mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
      mNamespaceRegistry = aServiceRegistry.getServiceOrThrow(INamespaceRegistry.class);
      mWidgetSetLoader = aServiceRegistry.getServiceOrThrow(IWidgetSetLoader.class);
      mService = new CDialogNodeListFactory(this);
      mService.activate(aServiceRegistry);
    }

  }

  public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if (mService != null) {
      mService.deactivate(aServiceRegistry);
      // Cleared so a later start builds and activates a fresh factory.
      mService = null;
    }

  }

  /**
   * Each getter returns null until start has run.
   */
  @Override
  public IRecordHelper getRecordHelper() {
    return this.mRecordHelper;
  }

  @Override
  public IRemoteSkinServerContextFactory getServerContextFactory() {
    return this.mServerContextFactory;
  }

  @Override
  public INamespaceFactory getNamespaceFactory() {
    return this.mNamespaceFactory;
  }

  @Override
  public INamespaceRegistry getNamespaceRegistry() {
    return this.mNamespaceRegistry;
  }

  @Override
  public IHelperForLocalMicroServices getHelperForLocalMicroServices() {
    return this.mHelperForLocalMicroServices;
  }

  @Override
  public IWidgetSetLoader getWidgetSetLoader() {
    return this.mWidgetSetLoader;
  }
}
