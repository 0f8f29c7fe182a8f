/*
 * A service that builds remote-skin server contexts and registers each one as a target in the
 * namespace named by the given id. The variant taking a client context also announces that client
 * to the remote skin connector. The other variant leaves the context unlinked until its
 * startContext callback succeeds.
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

class CRemoteSkinServerContextFactory implements IService, IRemoteSkinServerContextFactory
{
   private final IDependencies mDependencies;

   CRemoteSkinServerContextFactory(@NotNull IDependencies aDependencies)
   {
      mDependencies=aDependencies;
   }

   @Override
   @NotNull
   public CRemoteSkinServerContext createContext(@NotNull IRemoteSkinClientContext aClientContext, @NotNull IId aNID) throws CException
   {
      // The context gets the client context up front, so it can send as soon as it is registered.
      CRemoteSkinServerContext context=new CRemoteSkinServerContext(mDependencies,aClientContext);
      INamespace ns=mDependencies.getNamespaceRegistry().getNamespace(aNID);
      ns.getTargetRegistry().registerTarget(context);
      // The connector is given the client id, target address and platform type after the target is
      // registered.
      mDependencies.getRemoteSkinConnector().addContext(aClientContext.getId(),aClientContext.getTargetAddress(),aClientContext.getPlatformType());
      return context;
   }


   @NotNull
   public IRemoteSkinServerContext createContext(@NotNull IId aNID) throws CException
   {
      // No client context is linked, so sendUpdate only logs an error and keeps its commands until
      // startContext succeeds.
      CRemoteSkinServerContext context=new CRemoteSkinServerContext(mDependencies);
      INamespace ns=mDependencies.getNamespaceRegistry().getNamespace(aNID);
      // Checked only when the JVM runs with assertions enabled.
      assert ns!=null;

      ns.getTargetRegistry().registerTarget(context);

      return context;
   }

   @Override
   public void activate(@NotNull IServiceRegistry aServiceRegistry)
   {
      // Registered under the factory interface so lookups by that type return this instance.
      aServiceRegistry.registerService(IRemoteSkinServerContextFactory.class, this);
   }

   @Override
   public void deactivate(@NotNull IServiceRegistry aServiceRegistry)
   {
      aServiceRegistry.deregisterService(this);
   }
}
