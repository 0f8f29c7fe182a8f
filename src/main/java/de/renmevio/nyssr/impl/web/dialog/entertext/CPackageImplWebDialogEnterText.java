/*
 * Starts and stops the enter-text dialog service and supplies its dependencies. start fetches the
 * namespace factory and micro-service helper from the registry, then builds and activates a
 * C00002EnterTextFactory that reads them back through IDependencies. stop deactivates it and
 * clears the reference so a later start can run again.
 */
package de.renmevio.nyssr.impl.web.dialog.entertext;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplWebDialogEnterText implements IServiceStarter, IDependencies {

  private IService mService;
  private INamespaceFactory mNamespaceFactory;
  private IHelperForLocalMicroServices mHelperForLocalMicroServices;

  @Override
  public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
    aDependencyList.add(INamespaceFactory.class);
    aDependencyList.add(IHelperForLocalMicroServices.class);
  }

  @Override
  public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    // Guarded so a repeated start does nothing; the fields are filled before the factory is built
    // because activate reads the namespace factory through this object.
    if (mService == null) {
      mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
      mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow(IHelperForLocalMicroServices.class);
      mService = new C00002EnterTextFactory(this);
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

  @NotNull
  @Override
  public INamespaceFactory getNamespaceFactory() {
    return mNamespaceFactory;
  }

  @Override
  public IHelperForLocalMicroServices getHelperForLocalMicroServices() {
    return mHelperForLocalMicroServices;
  }

}
