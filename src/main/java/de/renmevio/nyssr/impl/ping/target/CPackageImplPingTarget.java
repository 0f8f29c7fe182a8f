/*
 * Starts and stops the ping target as a service. getDependencies asks for the namespace registry
 * and the SYSTEM namespace, start fetches the registry and then builds and activates one
 * CPingTarget, and stop deactivates it. The class is also the target's IDependencies, so start has
 * to store the registry before activate reads it.
 */
package de.renmevio.nyssr.impl.ping.target;

import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Starts the ping target, which answers ping and start target messages
 * in the SYSTEM namespace.
 */
public final class CPackageImplPingTarget implements
  IServiceStarter,
  IDependencies
{
  private IService mService;
  private INamespaceRegistry mNamespaceRegistry;
  
  public CPackageImplPingTarget()
  {
  }
  
  @Override
  public void getDependencies( @NotNull IServiceDependencyList aDependencyList )
  {
    aDependencyList.add( INamespaceRegistry.class );
    aDependencyList.add( INamespace.class, "nid=SYSTEM" );
  }
  
  @Override
  public void start( @NotNull IServiceRegistry aServiceRegistry ) throws Exception
  {
    // A second start while a target exists does nothing; stop clears mService so that a later
    // start can build a new target.
    if ( mService== null )
    {
      this.mNamespaceRegistry= aServiceRegistry.getServiceOrThrow( INamespaceRegistry.class );
      this.mService= new CPingTarget( this );
      this.mService.activate( aServiceRegistry );
    }
  }
  
  @Override
  public void stop( @NotNull IServiceRegistry aServiceRegistry ) throws Exception
  {
    if ( mService!= null )
    {
      mService.deactivate( aServiceRegistry );
      mService= null;
    }
  }
  
  @Override
  public INamespaceRegistry getNamespaceRegistry()
  {
    return mNamespaceRegistry;
  }
}
