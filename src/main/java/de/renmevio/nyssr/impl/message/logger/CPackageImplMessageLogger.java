/*
 * Starts and stops the message logger factory as a service: it declares the name database
 * dependency, creates and activates one factory on start, and deactivates it and drops it on stop.
 */
package de.renmevio.nyssr.impl.message.logger;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplMessageLogger
implements IServiceStarter {

  private IService mService;

  public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
    CMessageLoggerFactory.addDependencies(aDependencyList);
  }

  public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    // Repeated start calls keep the existing factory.
    if (mService == null) {
      mService = new CMessageLoggerFactory();
      mService.activate(aServiceRegistry);
    }
  }

  public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
    if (mService != null) {
      mService.deactivate(aServiceRegistry);
      mService = null;
    }
  }

}
