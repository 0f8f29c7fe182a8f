/*
 * Starts and stops the JSON parser service in the registry, keeping at most one instance.
 */
package de.renmevio.nyssr.impl.json.parser;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplJsonParser
implements IServiceStarter
{
  private IService mService;


  @Override
  public void getDependencies( @NotNull IServiceDependencyList aDependencyList )
  {
    // Nothing
  }


  @Override
  public void start( @NotNull IServiceRegistry aServiceRegistry )
  throws Exception
  {
    // With this null check, repeated start calls create and register only one parser.
    if( mService == null )
    {
      mService = new CJsonParser();
      mService.activate( aServiceRegistry );
    }
  }


  @Override
  public void stop( @NotNull IServiceRegistry aServiceRegistry )
  throws Exception
  {
    if( mService != null )
    {
      mService.deactivate( aServiceRegistry );
      // Cleared so that a later start creates and registers a new instance.
      mService = null;
    }
  }

}
