/*
 * Publishes the UserManager as an application factory service. activate and deactivate register
 * and deregister the factory with the application factory registry taken from the dependencies.
 * start builds and starts a fresh CApp for each context, and stopSafely stops an application only
 * if it agrees to stop.
 */
package de.renmevio.nyssr.impl.app.user.manager;

import de.renmevio.nyssr.app.IApplication;
import de.renmevio.nyssr.app.IApplicationContext;
import de.renmevio.nyssr.app.IApplicationDescription;
import de.renmevio.nyssr.app.IApplicationFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of {@link IApplicationFactory}.
 * 
 */
public class CAppFactory implements IApplicationFactory, IService {

  private final @NotNull IDependencies  mDependencies;

  /**
   * Create CAppFactory.
   */
  public CAppFactory(final @NotNull IDependencies aDependencies) {
    mDependencies = aDependencies;
  }

  @Override
  public void activate(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
    mDependencies.getApplicationFactoryRegistry().registerFactory(this);
  }

  @Override
  public void deactivate(final @NotNull IServiceRegistry aServiceRegistry) throws Exception {
    mDependencies.getApplicationFactoryRegistry().deregisterFactory(this);
  }
  
  /**
   * @see IApplicationFactory#getApplicationDescription()
   */
  public IApplicationDescription getApplicationDescription() {
    return CConstants.mDesc;
  }

  /**
   * @see IApplicationFactory#notifyStopped(UUID)
   */
  public void notifyStopped(final @NotNull UUID aInstanceId) {
    // nothing to do here
  }

  /**
   * @see IApplicationFactory#start(IApplicationContext)
   */
  @NotNull
  public IApplication start(final @NotNull IApplicationContext aContext) throws Exception {
    // Each call yields a new instance, and all instances share the one dependency object.
    final CApp app = new CApp(mDependencies);
    app.start(aContext);
    return app;
  }

  /**
   * @see IApplicationFactory#stopSafely(IApplication)
   */
  public boolean stopSafely(final @NotNull IApplication aApplication) throws Exception {
    // For CApp, requestStop is always true, so stop and then notifyStopped always run, in that
    // order.
    final boolean canStop = aApplication.requestStop(); 
    if (canStop) {
      aApplication.stop();
      aApplication.notifyStopped();
      return true;
    }
    // A refused stop calls neither stop nor notifyStopped.
    return false;
  }

}
