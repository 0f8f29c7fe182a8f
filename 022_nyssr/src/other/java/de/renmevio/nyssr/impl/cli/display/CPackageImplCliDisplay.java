/*
 * Starts and stops the CLI display and passes it the services it needs. getDependencies declares
 * what the service registry must provide. start looks up the namespace registry and record helper,
 * then creates and activates the display target with this object as its IDependencies source. stop
 * deactivates the target and drops it. Both methods check mService, so a repeated start or stop
 * does nothing.
 */
package de.renmevio.nyssr.impl.cli.display;

import de.renmevio.nyssr.cli.ICommandLineInterface;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.namespace.IRecordHelper;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplCliDisplay implements IServiceStarter, IDependencies
{
   /**
    * Non-null between start and stop.
    */
   private IService mService;
   private INamespaceRegistry mNamespaceRegistry;
   private IRecordHelper mRecordHelper;

   @Override
   public void getDependencies( @NotNull final IServiceDependencyList aDependencyList )
   {
      aDependencyList.add( INamespaceRegistry.class );
      // The display target registers itself in the SYSTEM namespace on activate.
      aDependencyList.add( INamespace.class, "nid=SYSTEM" );
      aDependencyList.add( IRecordHelper.class );
      aDependencyList.add( ICommandLineInterface.class );
   }

   @Override
   public void start( @NotNull final IServiceRegistry aServiceRegistry ) throws Exception
   {
      if ( mService == null )
      {
         // Fetched before the target is built because activate already reads them through this
         // object.
         mNamespaceRegistry = aServiceRegistry.getServiceOrThrow( INamespaceRegistry.class );
         mRecordHelper = aServiceRegistry.getServiceOrThrow( IRecordHelper.class );

         mService = new CCliDisplayTarget( this );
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

   //<editor-fold desc="Implementation of IDependencies">
   @Override
   @NotNull
   public INamespaceRegistry getNamespaceRegistry()
   {
      return mNamespaceRegistry;
   }

   @Override
   @NotNull
   public IRecordHelper getRecordHelper()
   {
      return mRecordHelper;
   }
   //</editor-fold>
}
