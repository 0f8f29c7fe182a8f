/*
 * Declares INamespaceFactory as its only dependency. start creates and activates one
 * CTcpNamespaceCreator, and stop deactivates it. The null checks make a repeated start a no-op
 * while a service is held, and stop clears the field so that a later start creates a new creator.
 */
package de.renmevio.nyssr.impl.tcp.namespace;

import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplNamespaceCreator implements IServiceStarter {

  private IService mService;

  public CPackageImplNamespaceCreator() {
    super();
  }


  @Override
  public void getDependencies( final @NotNull IServiceDependencyList aDependencyList ) {
    aDependencyList.add( INamespaceFactory.class );
  }

  @Override
  public void start( final @NotNull IServiceRegistry aServiceRegistry ) throws Exception {
    if ( mService == null ) {
      mService = new CTcpNamespaceCreator();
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
