/*
 * Registered in the service registry under IStreamHookFactory on activate and removed on
 * deactivate; each createStreamHook call returns a new hook with its own empty monitor set.
 */
package de.renmevio.nyssr.impl.network.stream.hook;

import de.renmevio.nyssr.network.stream.hook.IStreamHook;
import de.renmevio.nyssr.network.stream.hook.IStreamHookFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;

import org.jetbrains.annotations.NotNull;

/**
 * Erstellt einen Stream fuer TX und RX
 */
final class CStreamHookFactory implements IStreamHookFactory, IService
{
   @Override
   public void activate( @NotNull final IServiceRegistry aServiceRegistry )
   {
      aServiceRegistry.registerService( IStreamHookFactory.class, this );
   }


   @Override
   public IStreamHook createStreamHook()
   {
      return new CStreamHook();
   }


   @Override
   public void deactivate( @NotNull final IServiceRegistry aServiceRegistry )
   {
      // Removes this instance, the one registered in activate.
      aServiceRegistry.deregisterService( this );
   }
}
