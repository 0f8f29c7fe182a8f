/*
 * Starts and stops the local file store target for the service framework, reporting the target's
 * static dependency list.
 */
package de.renmevio.nyssr.impl.local.file.store.service;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

/**
 * To load the implementation of the {@link CLocalFileStoreTarget}.
 */
public
class CPackageImplLocalFileStoreTarget
implements IServiceStarter
{
   private IService mService = null;

   @Override
   public
   void getDependencies( @NotNull IServiceDependencyList aDependencyList )
   {
      CLocalFileStoreTarget.getDependencies( aDependencyList );
   }

   public
   void start( @NotNull IServiceRegistry aServiceRegistry )
   throws Exception
   {
      // Only one instance is kept: a second start does nothing, and stop deactivates it and clears
      // the reference so a later start builds a fresh one.
      if( mService == null )
      {
         mService = new CLocalFileStoreTarget();
         mService.activate( aServiceRegistry );
      }
   }

   public
   void stop( @NotNull IServiceRegistry aServiceRegistry )
   throws Exception
   {
      if( mService != null )
      {
         mService.deactivate( aServiceRegistry );
         mService = null;
      }
   }
}
