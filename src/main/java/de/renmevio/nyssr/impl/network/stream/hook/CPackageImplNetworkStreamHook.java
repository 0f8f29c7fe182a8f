/*
 * Starts and stops the stream hook factory as a service. start creates and activates a factory
 * only if none is held, and stop deactivates and drops it. Repeated calls are therefore harmless,
 * and a later start creates a new factory.
 */
package de.renmevio.nyssr.impl.network.stream.hook;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * Startet und stoppt die Stream-Hook-Factory.
 */
public final class CPackageImplNetworkStreamHook implements IServiceStarter
{
   private IService mService = null;
   
   /**
    * No other services are required before start.
    */
   @Override
   public void getDependencies( @NotNull final IServiceDependencyList aList )
   {
   }


   @Override
   public void start( @NotNull final IServiceRegistry aServiceRegistry ) throws Exception
   {
      if ( mService == null )
      {
         mService = new CStreamHookFactory();
         mService.activate( aServiceRegistry );
      }
   }


   @Override
   public void stop( @NotNull final IServiceRegistry aServiceRegistry ) throws Exception
   {
      if ( mService != null )
      {
         mService.deactivate( aServiceRegistry );
         mService = null;
      }
   }
}
