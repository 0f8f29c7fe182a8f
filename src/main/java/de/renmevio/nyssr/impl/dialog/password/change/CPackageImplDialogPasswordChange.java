/*
 * Starts and stops the password-change module and acts as its holder of dependencies.
 * getDependencies declares six services, and start fetches four of them. start then builds the
 * CDialogPasswordChangeFactory with this object as its IDependencies and activates it. stop
 * deactivates the factory and drops it. Because of the null check on mService, a repeated start or
 * stop does nothing.
 */
package de.renmevio.nyssr.impl.dialog.password.change;

import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContextFactory;
import de.renmevio.nyssr.remoteskin.server.dialoghelper.IDialogFlavorFactory;
import de.renmevio.nyssr.remoteskin.server.widgetset.loader.IWidgetSetLoader;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

public class CPackageImplDialogPasswordChange implements IServiceStarter, IDependencies {
  private IService mService;
  private INamespaceFactory mNamespaceFactory;
  private IHelperForLocalMicroServices mHelperForLocalMicroServices;
  private ITimerManager mTimerManager;
  private IDialogFlavorFactory mDialogFlavorFactory;
  
  @Override
  public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
    aDependencyList.add(INamespaceFactory.class);
    aDependencyList.add(IRemoteSkinServerContextFactory.class);
    aDependencyList.add(IWidgetSetLoader.class);
    aDependencyList.add(IHelperForLocalMicroServices.class);
    aDependencyList.add(IDialogFlavorFactory.class);
    aDependencyList.add(ITimerManager.class);
  }
  
  @Override
  public void start(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
    if (mService == null) {
      mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
      mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow(IHelperForLocalMicroServices.class);
      mDialogFlavorFactory = aServiceRegistry.getServiceOrThrow(IDialogFlavorFactory.class);
      mTimerManager = aServiceRegistry.getServiceOrThrow(ITimerManager.class);
      // The factory receives this object and reads the fetched services through the getters below.
      mService = new CDialogPasswordChangeFactory(this);
      mService.activate(aServiceRegistry);
    }
  }

  @Override
  public void stop(@NotNull final IServiceRegistry aServiceRegistry) throws Exception {
    if (mService != null) {
      mService.deactivate(aServiceRegistry);
      mService = null;
    }
  }

  /**
   * These getters return null until start has run, and they keep their values after stop because
   * stop does not clear them.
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
  
  @Override
  public ITimerManager getTimerManager() {
    return mTimerManager;
  }
}
