/*
 * Starts and stops the factory service for the config-file editing dialog, and passes it the
 * namespace factory and the microservice helper through IDependencies. start fetches both from the
 * registry before it builds and activates the factory, and stop deactivates the factory and drops
 * it. mService guards both calls, so a second start or stop does nothing.
 */
package de.renmevio.nyssr.impl.web.dialog.editconfigfiles;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Web dialog. With this dialog, a configuration file can be viewed and edited.
 */
public class CPackageImplWebDialogEditConfigFiles implements IServiceStarter, IDependencies
{

  /**
   * The registered service, this package service.
   */
  private IService mService;

  /**
   * Namespace factory needed to create the namespace of the service.
   */
  private INamespaceFactory mNamespaceFactory;

  /**
   * Helper class for local micro services.
   */
  private IHelperForLocalMicroServices mHelperForLocalMicroServices;

  @Override
  public void getDependencies(@NotNull final IServiceDependencyList aDependencyList)
  {
    // Declares the two services that start later fetches with getServiceOrThrow.
    aDependencyList.add(INamespaceFactory.class);
    aDependencyList.add(IHelperForLocalMicroServices.class);
  }

  @Override
  public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception
  {
    if (mService == null) {
      // Both lookups come before the factory is built, because activate reads getNamespaceFactory
      // at once.
      mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
      mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow(IHelperForLocalMicroServices.class);
      mService = new C00403EditConfigFilesFactory(this);
      mService.activate(aServiceRegistry);
    }
  }

  @Override
  public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception
  {
    if (mService != null) {
      mService.deactivate(aServiceRegistry);
      // Clearing the field lets a later start build a fresh factory.
      mService = null;
    }
  }

  @Override
  @NotNull
  public INamespaceFactory getNamespaceFactory()
  {
    // This is null until start has run.
    return mNamespaceFactory;
  }

  @Override
  public IHelperForLocalMicroServices getHelperForLocalMicroServices()
  {
    return mHelperForLocalMicroServices;
  }
}
