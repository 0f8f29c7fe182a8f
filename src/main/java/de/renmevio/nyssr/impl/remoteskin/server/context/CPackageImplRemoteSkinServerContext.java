/*
 * A service starter that resolves the three services the package needs and keeps them for the
 * server context factory, which reads them through the IDependencies getters. start fetches the
 * services, creates the factory with this object as its dependencies and activates it. stop
 * deactivates the factory and drops it, so a later start can build a new one.
 */
package de.renmevio.nyssr.impl.remoteskin.server.context;

import de.renmevio.nyssr.namespace.INamespaceRegistry;
import de.renmevio.nyssr.remoteskin.model.command.IJsonCommandFactory;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinConnector;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplRemoteSkinServerContext implements IServiceStarter, IDependencies
{
      private              IService                 mService;
      private              IJsonCommandFactory     mJsonCommandFactory;
      private              IRemoteSkinConnector    mRemoteSkinConnector;
      private              INamespaceRegistry      mNamespaceRegistry;

      /**
       * Declares the services this starter requires from the registry.
       */
      public void getDependencies(@NotNull IServiceDependencyList aDependencyList)
      {
         aDependencyList.add(IJsonCommandFactory.class);
         aDependencyList.add(IRemoteSkinConnector.class);
         aDependencyList.add(INamespaceRegistry.class);
      }

      public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception
      {
         // A repeated start is a no-op while a factory is active.
         if (mService == null) {
            // Each lookup throws if its service is missing. mService then stays null, so a later
            // start tries again.
            mJsonCommandFactory  = aServiceRegistry.getServiceOrThrow(IJsonCommandFactory.class);
            mRemoteSkinConnector = aServiceRegistry.getServiceOrThrow(IRemoteSkinConnector.class);
            mNamespaceRegistry   = aServiceRegistry.getServiceOrThrow(INamespaceRegistry.class);
            // This object is passed as the IDependencies, so contexts built later read these three
            // fields through the getters.
            mService = new CRemoteSkinServerContextFactory(this);
            mService.activate(aServiceRegistry);
         }
      }

      public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception
      {
         // A stop without a prior start does nothing. The dependency fields are kept after a stop
         // and are overwritten by the next start.
         if (mService != null) {
            mService.deactivate(aServiceRegistry);
            mService = null;
         }
      }

      @Override
      public IJsonCommandFactory getJsonCommandFactory()
      {
         return mJsonCommandFactory;
      }

      @Override
      public IRemoteSkinConnector getRemoteSkinConnector()
      {
         return mRemoteSkinConnector;
      }

      @Override
      public INamespaceRegistry getNamespaceRegistry()
      {
         return mNamespaceRegistry;
      }
}
