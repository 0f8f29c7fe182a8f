/*
 * Starts the web server service once the kernel configuration is available. It declares that
 * configuration as its dependency and fetches it from the registry on start. It then passes itself
 * to the factory as the source of that configuration and activates the factory. Stop deactivates
 * and drops the factory, so a later start builds a fresh one.
 */
package de.renmevio.nyssr.impl.webserver;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplWebServer implements IServiceStarter, IDependencies
{
  private IService mService;
  private IKernelConfiguration mKernelConfiguration;


  @Override
  public void getDependencies( @NotNull IServiceDependencyList aDependencyList )
  {
    aDependencyList.add( IKernelConfiguration.class );
  }

  @Override
  public void start( @NotNull IServiceRegistry aServiceRegistry ) throws Exception
  {
    // This guard makes a repeated start a no-op while a service is active.
    if( mService == null )
    {
      mKernelConfiguration = aServiceRegistry.getServiceOrThrow( IKernelConfiguration.class );

      mService = new CWebServerFactory( this );
      mService.activate( aServiceRegistry );
    }
  }

  @Override
  public void stop( @NotNull IServiceRegistry aServiceRegistry ) throws Exception
  {
    if( mService != null )
    {
      mService.deactivate( aServiceRegistry );

      mService = null;
    }
  }

  @Override
  @NotNull
  public IKernelConfiguration getKernelConfiguration()
  {
    // This is null until start has fetched the configuration.
    return mKernelConfiguration;
  }
}
