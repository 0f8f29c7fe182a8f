/*
 * Factory service that registers itself with the application factory registry on activation and
 * creates CTestApp instances on request. Each instance gets the name database captured during
 * activation. getDependencies names the two services that activate looks up, so the starter can
 * wait for them. stopSafely lets the application refuse a stop, and only when it agrees does it
 * call stop and then notifyStopped.
 */
package de.renmevio.nyssr.app.test;

import de.renmevio.nyssr.app.IApplication;
import de.renmevio.nyssr.app.IApplicationContext;
import de.renmevio.nyssr.app.IApplicationDescription;
import de.renmevio.nyssr.app.IApplicationFactory;
import de.renmevio.nyssr.app.IApplicationFactoryRegistry;
import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

final class CTestAppFactory implements IApplicationFactory, IService {
  private INameDb mNameDb;

  CTestAppFactory() {
  }

  static void getDependencies(final IServiceDependencyList aDependencyList) {
    aDependencyList.add(INameDb.class);
    aDependencyList.add(IApplicationFactoryRegistry.class);
  }

  @Override
  public void activate(@NotNull final IServiceRegistry aServiceRegistry) throws CException {
    final var applicationFactoryRegistry =
        aServiceRegistry.getService(IApplicationFactoryRegistry.class);
    this.mNameDb = aServiceRegistry.getService(INameDb.class);

    // A missing registry is tolerated: activation still completes, but the factory is not
    // registered.
    if (applicationFactoryRegistry != null) {
      applicationFactoryRegistry.registerFactory(this);
    }
  }

  @Override
  public void deactivate(@NotNull final IServiceRegistry aServiceRegistry) throws CException {
    final var applicationFactoryRegistry =
        aServiceRegistry.getService(IApplicationFactoryRegistry.class);

    if (applicationFactoryRegistry != null) {
      applicationFactoryRegistry.deregisterFactory(this);
    }
  }

  @Override
  public IApplicationDescription getApplicationDescription() {
    return CTestApp.mDesc;
  }

  @Override
  public void notifyStopped(@NotNull final UUID aInstanceId) {

  }

  @Override
  @NotNull
  public IApplication start(@NotNull final IApplicationContext aContext) throws CException {
    final var app = new CTestApp();
    // The name database is handed over before start because the app's start-target handler writes
    // to it.
    app.activate(mNameDb);
    app.start(aContext);
    return app;
  }

  @Override
  public boolean stopSafely(@NotNull final IApplication aApplication) throws Exception {
    final var ok = aApplication.requestStop();
    // When requestStop returns false, the application is left running and the caller gets false.
    if (ok) {
      aApplication.stop();
      aApplication.notifyStopped();

      return true;
    } else {
      return false;
    }
  }
}
