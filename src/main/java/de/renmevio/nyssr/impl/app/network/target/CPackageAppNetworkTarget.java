/*
 * Service starter that owns at most one application network target: start creates and activates
 * it, and stop deactivates and forgets it.
 */
package de.renmevio.nyssr.impl.app.network.target;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageAppNetworkTarget implements IServiceStarter
{
   private IService      mService;

   @Override
   public void getDependencies(@NotNull IServiceDependencyList aDependencyList)
   {
      // Declares the services the target fetches in activate, including the namespace factory it
      // needs for registration.
      CTargetAppNetwork.addDependencies(aDependencyList);
   }

   @Override
   public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception
   {
      // Repeated start calls are ignored until stop clears the field, so each target is activated
      // and deactivated once.
      if(mService == null)
      {
         mService = new CTargetAppNetwork();
         mService.activate(aServiceRegistry);
      }
   }

   @Override
   public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception
   {
      if(mService != null)
      {
         mService.deactivate(aServiceRegistry);
         mService = null;
      }
   }
}
