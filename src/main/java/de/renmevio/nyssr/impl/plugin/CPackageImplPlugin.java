/*
 * Starts and stops the plug-in manager as a service. getDependencies declares the node string
 * properties and the kernel configuration, start fetches both and then builds and activates one
 * CPlugInManager, and stop deactivates it. The class is also the manager's IDependencies, so both
 * fields must be set before activate runs, because activate reads them to find the plug-in
 * directory and publish its path.
 */
package de.renmevio.nyssr.impl.plugin;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.properties.string.INodeStringProperties;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplPlugin implements IServiceStarter, IDependencies
{
  private IService mService;
  
  private IKernelConfiguration mKernelConfiguration;
  private INodeStringProperties mNodeStringProperties;
  
  public CPackageImplPlugin()
  {
  }
  
  @Override
  public void getDependencies( @NotNull IServiceDependencyList aDependencyList )
  {
    aDependencyList.add( INodeStringProperties.class );
    aDependencyList.add( IKernelConfiguration.class );
  }

  @Override
  public void start( @NotNull IServiceRegistry aServiceRegistry ) throws Exception
  {
    // Repeated start calls while a manager exists do nothing; stop clears mService so that a later
    // start builds a fresh manager.
    if ( mService== null )
    {
      this.mNodeStringProperties= aServiceRegistry.getServiceOrThrow( INodeStringProperties.class );
      this.mKernelConfiguration= aServiceRegistry.getServiceOrThrow( IKernelConfiguration.class );
      this.mService= new CPlugInManager( this );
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
  public @NotNull IKernelConfiguration getKernelConfiguration()
  {
    return this.mKernelConfiguration;
  }

  @Override
  public @NotNull INodeStringProperties getNodeStringProperties()
  {
    return this.mNodeStringProperties;
  }
}
