/*
 * Runs one transport factory as a startable service: getDependencies names the services it needs,
 * start creates a CTransportFactory and activates it against the given registry, and stop
 * deactivates it. The single field mService is the only state and links the calls, so start and
 * stop act at most once per cycle and must alternate to make a fresh factory.
 */
package de.renmevio.nyssr.impl.network.transport;

import de.renmevio.nyssr.impl.network.ping.ILinkCostTargetFactory;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.microservice.collector.IMicroServiceRegistryCollector;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.network.nodeinfo.INodeInfoDatabase;
import de.renmevio.nyssr.network.packets.IPacketConsumerRegistry;
import de.renmevio.nyssr.network.packets.IPacketFactoryRegistry;
import de.renmevio.nyssr.network.router.IRouter;
import de.renmevio.nyssr.record.IRecordRegistryHelper;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

/**
 * Startet die Transport-Factory.
 */
public final class CPackageNetworkTransport implements IServiceStarter
{
   /**
    * Null while no factory is active. Set by start and cleared by stop.
    */
   private IService mService = null;


   public CPackageNetworkTransport()
   {
   }


   @Override
   public void getDependencies( @NotNull final IServiceDependencyList aList )
   {
      // Services that must be registered before start is called.
      aList.add( IKernelConfiguration.class );
      aList.add( INameDb.class );
      aList.add( ITimerManager.class );
      aList.add( IMessageSender.class );
      aList.add( INamespaceRegistry.class );
      aList.add( INodeInfoDatabase.class );
      aList.add( IRouter.class );
      aList.add( IPacketFactoryRegistry.class );
      aList.add( IPacketConsumerRegistry.class );
      aList.add( INamespaceFactory.class );
      aList.add( IRecordRegistryHelper.class );
      aList.add( ILinkCostTargetFactory.class );
      // The list is only filled here. Adding a service that CTransportFactory looks up during
      // activation also needs an entry in this list.
      aList.add( IMicroServiceRegistryCollector.class );
   }


   @Override
   public void start( @NotNull final IServiceRegistry aServiceRegistry ) throws Exception
   {
      // Only the first start creates and activates the factory. Later calls do nothing while
      // mService is set.
      if ( mService == null )
      {
         mService = new CTransportFactory();
         // The factory is stored before it is activated, and activation gets the same registry
         // that was passed to start.
         mService.activate( aServiceRegistry );
      }
   }


   @Override
   public void stop( @NotNull final IServiceRegistry aServiceRegistry ) throws Exception
   {
      // Deactivates the factory instance and clears mService, so a later start creates a new
      // factory.
      if ( mService != null )
      {
         // Deactivation gets the registry passed to stop, not the one stored from start, since
         // none is kept.
         mService.deactivate( aServiceRegistry );
         mService = null;
      }
   }
}
