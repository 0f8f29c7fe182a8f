/*
 * Service starter that owns at most one application monitor target: start creates and activates
 * it, and stop deactivates and drops it.
 */
package de.renmevio.nyssr.impl.app.monitor;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageAppMonitor implements IServiceStarter
{
   private IService      mService;

   @Override
   public void getDependencies(@NotNull IServiceDependencyList aDependencyList)
   {
      // Declares the same services that the monitor target looks up during activation.
      CTargetAppMonitor.addDependencies(aDependencyList);
   }

   @Override
   public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception
   {
      // A second start while running does nothing, and after stop a fresh target is built.
      if(mService == null)
      {
         mService = new CTargetAppMonitor();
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
