/*
 * Starts and stops one CTcpServerFactory for the service framework. getDependencies forwards the
 * factory's dependency list, and start creates and activates the factory only when none is held.
 * stop deactivates it and clears the field, so a later start builds a fresh factory.
 */
package de.renmevio.nyssr.impl.tcp.server;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageTcpServer implements IServiceStarter {

  private IService mService;

  @Override
  public void getDependencies( final @NotNull IServiceDependencyList aDependencyList ) {
    CTcpServerFactory.addDependencies( aDependencyList );
  }


  @Override
  public void start( final @NotNull IServiceRegistry aServiceRegistry ) throws Exception {
    if ( mService == null ) {
      mService = new CTcpServerFactory();
      mService.activate( aServiceRegistry );
    }
  }


  @Override
  public void stop( final @NotNull IServiceRegistry aServiceRegistry ) throws Exception {
    if ( mService != null ) {
      mService.deactivate( aServiceRegistry );
      mService = null;
    }
  }
}
