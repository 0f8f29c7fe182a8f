/*
 * Service that builds remote skin server contexts and registers each one as a target in the
 * namespace chosen by an id. One variant binds the new context to a given client context and also
 * adds that client to the remote skin connector. The other leaves the client context unset, so it
 * must be set through startContext before sendUpdate can send. activate and deactivate publish and
 * withdraw the factory under its factory interface in the service registry.
 */
package de.renmevio.nyssr.impl.remoteskin.server.context;

import de.renmevio.nyssr.exception.CException;
import de.renmevio.nyssr.id.IId;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.remoteskin.server.connector.IRemoteSkinClientContext;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContext;
import de.renmevio.nyssr.remoteskin.server.context.IRemoteSkinServerContextFactory;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceRegistry;

import org.jetbrains.annotations.NotNull;

class CRemoteSkinServerContextFactory implements IService, IRemoteSkinServerContextFactory {

   private final IDependencies mDependencies;

   CRemoteSkinServerContextFactory(@NotNull IDependencies aDependencies) {
      mDependencies = aDependencies;
   }

   @Override
   @NotNull
   public CRemoteSkinServerContext createContext(@NotNull IRemoteSkinClientContext aClientContext,
                                                 @NotNull IId aNID) throws CException {
      CRemoteSkinServerContext context = new CRemoteSkinServerContext(mDependencies, aClientContext);
      INamespace ns = mDependencies.getNamespaceRegistry().getNamespace(aNID);
      // The context's message handlers are added in its constructor, so they already exist when it
      // is registered as a target here.
      ns.getTargetRegistry().registerTarget(context);
      // Adds the client to the connector by id, target address and platform type; the variant
      // without a client context skips this step.
      mDependencies.getRemoteSkinConnector().addContext(aClientContext.getId(), aClientContext.getTargetAddress(), aClientContext.getPlatformType());
      return context;
   }

   @Override
   @NotNull
   public IRemoteSkinServerContext createContext(@NotNull IId aNID) throws CException {
      CRemoteSkinServerContext context = new CRemoteSkinServerContext(mDependencies);
      INamespace ns = mDependencies.getNamespaceRegistry().getNamespace(aNID);
      ns.getTargetRegistry().registerTarget(context);
      return context;
   }

   @Override
   public void activate(@NotNull IServiceRegistry aServiceRegistry) {
      aServiceRegistry.registerService(IRemoteSkinServerContextFactory.class, this);
   }

   @Override
   public void deactivate(@NotNull IServiceRegistry aServiceRegistry) {
      aServiceRegistry.deregisterService(this);
   }
}
