/*
 * Service starter that wires the login dialog factory into the service registry and also serves as
 * the factory's dependency provider. getDependencies names the two required services, start
 * fetches them before constructing and activating the factory, and stop deactivates it. The
 * mService field guards both, so a repeated start or stop does nothing.
 */
package de.renmevio.nyssr.impl.web.dialog.login;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplWebDialogLogin implements IServiceStarter, IDependencies {

  private IService mService = null;
  private INamespaceFactory mNamespaceFactory;
  private IHelperForLocalMicroServices mHelperForLocalMicroServices;

  @Override
  public void getDependencies(
      @NotNull final IServiceDependencyList aDependencyList)
  {
    aDependencyList.add(INamespaceFactory.class);
    aDependencyList.add(IHelperForLocalMicroServices.class);
  }

  @Override // IServiceStarter
  public void start(
      @NotNull final IServiceRegistry aServiceRegistry)
  throws Exception
  {
    // Dependencies are stored before the factory is created because its activate reads the
    // namespace factory through this object.
    if(mService == null) {
      mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
      mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow(IHelperForLocalMicroServices.class);
      mService = new C00100LoginFactory(this);
      mService.activate(aServiceRegistry);
    }
  }


  @Override // IServiceStarter
  public void stop(
      @NotNull final IServiceRegistry aServiceRegistry)
  throws Exception
  {
    if(mService != null) {
      mService.deactivate(aServiceRegistry);
      // Clearing the field lets a later start build a fresh factory.
      mService = null;
    }
  }


  @Override
  @NotNull
  public INamespaceFactory getNamespaceFactory() {
    return mNamespaceFactory;
  }


  @Override
  public IHelperForLocalMicroServices getHelperForLocalMicroServices() {
    return mHelperForLocalMicroServices;
  }
}
