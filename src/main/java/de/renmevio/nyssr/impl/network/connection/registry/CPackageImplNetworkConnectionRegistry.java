/*
 * Starts and stops the connection registry service as a kernel service starter. getDependencies
 * names the services that must exist first, and start pulls nine of them from the service registry
 * into fields. It then builds a CConnectionRegistry that receives this object as its
 * IDependencies, and stop deactivates that registry. The object thus acts both as lifecycle hook
 * and as the source the registry code reads its services from, so the getters only return useful
 * values once start has run. A start after stop fetches the services again and creates a fresh
 * registry.
 */
package de.renmevio.nyssr.impl.network.connection.registry;

import de.renmevio.nyssr.cli.ICommandLineInterface;
import de.renmevio.nyssr.impl.network.transport.ITransportFactory;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.message.IMessageSender;
import de.renmevio.nyssr.microservice.collector.IMicroServiceRegistryCollector;
import de.renmevio.nyssr.namedb.INameDb;
import de.renmevio.nyssr.namespace.INamespaceFactory;
import de.renmevio.nyssr.network.hints.IRoutingHintRegistry;
import de.renmevio.nyssr.network.nodeinfo.INodeInfoDatabase;
import de.renmevio.nyssr.network.router.IRouter;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;
import de.renmevio.nyssr.timer.ITimerManager;

import org.jetbrains.annotations.NotNull;

public final class CPackageImplNetworkConnectionRegistry
   implements IServiceStarter, IDependencies {

   /*********************************
    * Members Individual
    *********************************/

   private IService mService;

   /*********************************
    * Members IDependencies
    *********************************/

   private IMessageSender mMessageSender;
   private IRouter mRouter;
   private ITransportFactory mTransportFactory;
   private INodeInfoDatabase mNodeInfoDatabase;
   private INameDb mNameDb;
   private INamespaceFactory mNamespaceFactory;
   private ITimerManager mTimerManager;
   private IKernelConfiguration mKernelConfiguration;
   private IRoutingHintRegistry mRoutingHintRegistry;

   /*********************************
    * Implementation IServiceStarter
    *********************************/

   @Override
   public void getDependencies(@NotNull final IServiceDependencyList aDependencyList) {
      // ICommandLineInterface and IMicroServiceRegistryCollector are declared here but not fetched
      // in start, so nothing in this class ever holds them.
      aDependencyList.add(IMessageSender.class);
      aDependencyList.add(IRouter.class);
      aDependencyList.add(ITransportFactory.class);
      aDependencyList.add(INodeInfoDatabase.class);
      aDependencyList.add(INameDb.class);
      aDependencyList.add(INamespaceFactory.class);
      aDependencyList.add(ITimerManager.class);
      aDependencyList.add(IKernelConfiguration.class);
      aDependencyList.add(INodeInfoDatabase.class);
      aDependencyList.add(ICommandLineInterface.class);
      aDependencyList.add(IRoutingHintRegistry.class);
      aDependencyList.add(IMicroServiceRegistryCollector.class);
   }

   @Override
   public void start(@NotNull final IServiceRegistry aServiceRegistry)
      throws Exception {
      // mService doubles as the started flag: a second start while running does nothing, so
      // neither the fields nor the registry are replaced under a live service.
      if (mService == null) {
         // getServiceOrThrow aborts start at the first missing service; fields assigned before it
         // stay set but mService stays null, so a later start repeats every lookup.
         mMessageSender = aServiceRegistry.getServiceOrThrow(IMessageSender.class);
         mRouter = aServiceRegistry.getServiceOrThrow(IRouter.class);
         mTransportFactory = aServiceRegistry.getServiceOrThrow(ITransportFactory.class);
         mNodeInfoDatabase = aServiceRegistry.getServiceOrThrow(INodeInfoDatabase.class);
         mNameDb = aServiceRegistry.getServiceOrThrow(INameDb.class);
         mNamespaceFactory = aServiceRegistry.getServiceOrThrow(INamespaceFactory.class);
         mTimerManager = aServiceRegistry.getServiceOrThrow(ITimerManager.class);
         mKernelConfiguration = aServiceRegistry.getServiceOrThrow(IKernelConfiguration.class);
         mRoutingHintRegistry = aServiceRegistry.getServiceOrThrow(IRoutingHintRegistry.class);
         // All fields are filled before this line so that whatever the registry asks of the
         // getters, from construction on, is already populated.
         mService = new CConnectionRegistry(this);
         mService.activate(aServiceRegistry);
      }
   }

   @Override
   public void stop(final @NotNull IServiceRegistry aServiceRegistry)
      throws Exception {
      // Clearing mService after deactivate lets a later start build a new registry; the dependency
      // fields keep their old references until then.
      if (mService != null) {
         mService.deactivate(aServiceRegistry);
         mService = null;
      }
   }

   /*********************************
    * Implementation IDependencies
    *********************************/

   @Override
   public IMessageSender getMessageSender() {
      // Each getter returns null until the first successful start and is not cleared by stop.
      return mMessageSender;
   }

   @Override
   public INameDb getNameDb() {
      return mNameDb;
   }

   @Override
   public INamespaceFactory getNamespaceFactory() {
      return mNamespaceFactory;
   }

   @Override
   public INodeInfoDatabase getNodeInfoDatabase() {
      return mNodeInfoDatabase;
   }

   @Override
   public IRouter getRouter() {
      return mRouter;
   }

   @Override
   public ITransportFactory getTransportFactory() {
      return mTransportFactory;
   }

   @Override
   public ITimerManager getTimerManager() {
      return mTimerManager;
   }

   @Override
   public IKernelConfiguration getKernelConfiguration() {
      return mKernelConfiguration;
   }

   @Override
   public IRoutingHintRegistry getRoutingHintRegistry() {
      return mRoutingHintRegistry;
   }

}
