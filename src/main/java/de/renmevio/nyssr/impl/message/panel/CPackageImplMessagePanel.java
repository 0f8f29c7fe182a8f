/*
 * Publishes the message panel service and supplies the services it needs through IDependencies.
 * getDependencies names seven service types, and start fetches each of them with getServiceOrThrow
 * into a field. start then builds a CMessagePanelFactory with this object as its IDependencies and
 * activates it. Fields are written only in start, so every getter returns null before the first
 * start. stop deactivates the service and drops the reference; the dependency fields keep their
 * values until the next start overwrites them.
 */
package de.renmevio.nyssr.impl.message.panel;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.microservice.helper.IHelperForLocalMicroServices;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContextFactory;
import de.renmevio.nyssr.remoteskin.server.widgetset.loader.IWidgetSetLoader;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

/**
 * One instance is both the lifecycle starter and the dependency source handed to the factory, so
 * the factory reads the fields filled in start.
 */
public class CPackageImplMessagePanel
  implements IServiceStarter, IDependencies
{
  /**
   * Non-null exactly while the factory is active; start and stop both use it as their guard.
   */
  private IService                 mService;
  private ITimerManager            mTimerManager;
  private IKernelConfiguration     mKernelConfiguration;
  private IHelperForLocalMicroServices mHelperForLocalMicroServices;
  private IRemoteSkinServerContextFactory mServerContextFactory;
  private INamespaceFactory        mNamespaceFactory;
  private INamespaceRegistry       mNamespaceRegistry;
  private IWidgetSetLoader         mWidgetSetLoader;

// --------------------------------------------------------------------------------------------------------------------

  @Override
  public void                        getDependencies(final @NotNull IServiceDependencyList aDependencyList)
  {
    // These are the same seven types that start fetches, so a new dependency has to be added in
    // both methods.
    aDependencyList.add(INamespaceFactory.class);
    aDependencyList.add(INamespaceRegistry.class);
    aDependencyList.add(ITimerManager.class);
    aDependencyList.add(IKernelConfiguration.class);
    aDependencyList.add(IHelperForLocalMicroServices.class);
    aDependencyList.add(IRemoteSkinServerContextFactory.class);
    aDependencyList.add(IWidgetSetLoader.class);
  }

// --------------------------------------------------------------------------------------------------------------------

  @Override
  public void                        start(final @NotNull IServiceRegistry aServiceRegistry)
    throws Exception
  {
    // A second start while the service is active does nothing, so no second factory is activated.
    if (mService == null)
    {
      // If a lookup throws, mService is still null and a later start retries from here; fields
      // assigned before the failure keep their values.
      mTimerManager = aServiceRegistry.getServiceOrThrow(ITimerManager.class);
      mKernelConfiguration = aServiceRegistry.getServiceOrThrow(IKernelConfiguration.class);
      mHelperForLocalMicroServices = aServiceRegistry.getServiceOrThrow(IHelperForLocalMicroServices.class);
      mServerContextFactory = aServiceRegistry.getServiceOrThrow(IRemoteSkinServerContextFactory.class);
      mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
      mNamespaceRegistry = aServiceRegistry.getServiceOrThrow(INamespaceRegistry.class);
      mWidgetSetLoader = aServiceRegistry.getServiceOrThrow(IWidgetSetLoader.class);

      // The fields are filled first because the factory gets this object as IDependencies and may
      // call its getters.
      mService = new CMessagePanelFactory(this);
      mService.activate(aServiceRegistry);
    }
  }

// --------------------------------------------------------------------------------------------------------------------

  @Override
  public void                        stop(final @NotNull IServiceRegistry aServiceRegistry)
    throws Exception
  {
    // Calling stop before start, or twice, does nothing.
    if (mService != null)
    {
      mService.deactivate(aServiceRegistry);
      // Clearing the reference lets the next start build and activate a fresh factory.
      mService = null;
    }
  }

// --------------------------------------------------------------------------------------------------------------------

  @Override
  public IRemoteSkinServerContextFactory getServerContextFactory()
  {
    // Like the other getters, this returns null until start has run.
    return mServerContextFactory;
  }

// --------------------------------------------------------------------------------------------------------------------

  @Override
  public ITimerManager getTimerManager()
  {
    return mTimerManager;
  }

// --------------------------------------------------------------------------------------------------------------------

  @Override
  public IKernelConfiguration getKernelConfiguration()
  {
    return mKernelConfiguration;
  }

// --------------------------------------------------------------------------------------------------------------------

  @Override
  public IHelperForLocalMicroServices getHelperForLocalMicroServices()
  {
    return mHelperForLocalMicroServices;
  }

// --------------------------------------------------------------------------------------------------------------------

  @Override
  public INamespaceFactory getNamespaceFactory()
  {
    return mNamespaceFactory;
  }

// --------------------------------------------------------------------------------------------------------------------

  @Override
  public INamespaceRegistry getNamespaceRegistry()
  {
    return mNamespaceRegistry;
  }

// --------------------------------------------------------------------------------------------------------------------

  @Override
  public IWidgetSetLoader getWidgetSetLoader()
  {
    return mWidgetSetLoader;
  }

// --------------------------------------------------------------------------------------------------------------------

}

// --------------------------------------------------------------------------------------------------------------------
