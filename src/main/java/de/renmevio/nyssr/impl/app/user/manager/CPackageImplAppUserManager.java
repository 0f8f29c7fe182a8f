/*
 * Starts the UserManager package and hands its services to the rest of the code as IDependencies.
 * getDependencies names the services that must exist first. start fetches three of them, then
 * creates and activates a CAppFactory that reads them back through this object, and stop
 * deactivates that factory.
 */
package de.renmevio.nyssr.impl.app.user.manager;

import de.renmevio.nyssr.app.IApplicationFactoryRegistry;
import de.renmevio.nyssr.microservice.collector.IMicroServiceRegistryCollector;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContextFactory;
import de.renmevio.nyssr.remoteskin.server.widgetset.loader.IWidgetSetLoader;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Package Implementation for the App.
 * 
 */
public class CPackageImplAppUserManager implements IServiceStarter, IDependencies {
  /**
   * Non-null exactly while the factory is active, which guards start and stop against repeated
   * calls.
   */
  private IService                      mService;
  private IApplicationFactoryRegistry   mApplicationFactoryRegistry;
  private IRemoteSkinServerContextFactory mRemoteSkinServerContextFactory;
  private IWidgetSetLoader              mWidgetSetLoader;
  
  /**
   * @see IServiceStarter#getDependencies(IServiceDependencyList)
   */
  public void getDependencies(final @NotNull IServiceDependencyList aDependencyList) {
    aDependencyList.add(IApplicationFactoryRegistry.class);
    aDependencyList.add(IRemoteSkinServerContextFactory.class);
    aDependencyList.add(IWidgetSetLoader.class);
    aDependencyList.add(IMicroServiceRegistryCollector.class);
  }

  /**
   * @see IServiceStarter#start(IServiceRegistry)
   */
  public void start(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if (mService == null) {
      // getServiceOrThrow makes a missing service fail the start before any factory is built.
      mApplicationFactoryRegistry  = aServiceRegistry.getServiceOrThrow(IApplicationFactoryRegistry.class);
      mRemoteSkinServerContextFactory = aServiceRegistry.getServiceOrThrow(IRemoteSkinServerContextFactory.class);
      mWidgetSetLoader             =  aServiceRegistry.getServiceOrThrow(IWidgetSetLoader.class);
      
      // The fields are filled first because activate already reads the factory registry through
      // this object.
      mService = new CAppFactory(this);
      mService.activate(aServiceRegistry);
    }
  }

  /**
   * @see IServiceStarter#stop(IServiceRegistry)
   */
  public void stop(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if (mService != null) {
      mService.deactivate(aServiceRegistry);
      // Cleared so that a later start builds and activates a new factory.
      mService = null;
    }
  }

  @Override
  public IApplicationFactoryRegistry getApplicationFactoryRegistry() {
    // Null before the first start.
    return mApplicationFactoryRegistry;
  }

  @Override
  public IRemoteSkinServerContextFactory getServerContextFactory() {
    return mRemoteSkinServerContextFactory;
  }
  
  @Override
  public IWidgetSetLoader getWidgetSetLoader() {
    return mWidgetSetLoader;
  }

}
