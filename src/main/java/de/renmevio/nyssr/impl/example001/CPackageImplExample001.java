/*
 * Starts and stops the example service as one registry starter. It declares the namespace registry
 * and command-line interface as dependencies. On start it fetches the namespace registry, builds a
 * CServiceExample001 with itself as that service's IDependencies, and activates it. Stop
 * deactivates the service and drops it, so a later start builds a fresh one.
 */
package de.renmevio.nyssr.impl.example001;

import de.renmevio.nyssr.cli.ICommandLineInterface;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * This is a helper service to start all services of this package.
 */
public class CPackageImplExample001 implements IServiceStarter, IDependencies
{

  private IService mService;
  private INamespaceRegistry mNamespaceRegistry;

  @Override
  public void getDependencies(@NotNull IServiceDependencyList aServiceDependencyList) {
    aServiceDependencyList.add(INamespaceRegistry.class);
    aServiceDependencyList.add(ICommandLineInterface.class);
  }

  @Override
  public void start(@NotNull IServiceRegistry aServiceRegistry)
  throws Exception
  {
    // Repeated start calls create only one service while one is active.
    if (mService == null)
    {
      // Fetched before the service is built, because the service's activate reads it back through
      // getNamespaceRegistry.
      mNamespaceRegistry = aServiceRegistry.getService(INamespaceRegistry.class);
      mService = new CServiceExample001(this);
      mService.activate(aServiceRegistry);
    }
  }

  @Override
  public void stop(@NotNull IServiceRegistry aServiceRegistry)
  throws Exception
  {
    if (mService != null)
    {
      mService.deactivate(aServiceRegistry);
      mService = null;
    }
  }

  @Override
  @NotNull
  public INamespaceRegistry getNamespaceRegistry() {
    // Set only by start, so it is still null until start has run.
    return mNamespaceRegistry;
  }
  
  
}
