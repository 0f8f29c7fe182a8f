/*
 * Starts and stops the user dialog module and supplies its services to it. getDependencies
 * declares four needed services. start fetches three of them, keeps them for the IDependencies
 * getters, and builds and activates a CDialogUserFactory with this object as its dependencies.
 * stop deactivates the factory, and the mService check makes repeated start or stop calls do
 * nothing.
 */
package de.renmevio.nyssr.impl.dialog.user;

import de.renmevio.nyssr.microservice.collector.IMicroServiceRegistryCollector;
import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.remoteskin.server.dialoghelper.IDialogFlavorFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplDialogUser implements IServiceStarter, IDependencies {
  /**
   * Non-null from a successful start until stop.
   */
  private IService mService;
  private IHelperForLocalMicroServices mHelperForLocalMicroServices;
  private INamespaceFactory mNamespaceFactory;
  private IDialogFlavorFactory mDialogFlavorFactory;

  @Override
  public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
    aDependencyList.add(INamespaceFactory.class);
    aDependencyList.add(IHelperForLocalMicroServices.class);
    aDependencyList.add(IDialogFlavorFactory.class);
    // Only declared; start never fetches it.
    aDependencyList.add(IMicroServiceRegistryCollector.class); // demand this as dependency for sure!
  }

  @Override
  public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if (mService == null) {
      // If a fetch throws, mService is still null, so a later start tries again from scratch.
      mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow(IHelperForLocalMicroServices.class);
      mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
      mDialogFlavorFactory = aServiceRegistry.getServiceOrThrow(IDialogFlavorFactory.class);
      mService = new CDialogUserFactory(this);
      mService.activate(aServiceRegistry);
    }
  }

  @Override
  public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if (mService != null) {
      mService.deactivate(aServiceRegistry);
      // Cleared so that a later start builds a fresh factory.
      mService = null;
    }
  }

  /**
   * These getters return null until start has fetched the services.
   */
  @Override
  public INamespaceFactory getNamespaceFactory() {
    return mNamespaceFactory;
  }

  @Override
  public IHelperForLocalMicroServices getHelperForLocalMicroServices() {
    return mHelperForLocalMicroServices;
  }

  @Override
  public IDialogFlavorFactory getDialogFlavorFactory() {
    return mDialogFlavorFactory;
  }

}
