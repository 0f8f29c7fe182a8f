/*
 * Starts and stops the target-registry target as a service: getDependencies hands the dependency
 * declaration to CTargetForTargetRegistry, start creates and activates one instance, and stop
 * deactivates it and drops the reference.
 */
package de.renmevio.nyssr.impl.target.registry.target;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public class CPackageImplTargetRegistryTarget implements IServiceStarter {
   /**
    * This field is null while stopped, so a repeated start or stop call does nothing.
    */
   private IService mService;

   public CPackageImplTargetRegistryTarget() {
   }

   @Override
   public void getDependencies(@NotNull IServiceDependencyList aDependencyList) {
      CTargetForTargetRegistry.getDependencies(aDependencyList);
   }

   @Override
   public void start(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
      if (mService == null) {
         mService = new CTargetForTargetRegistry();
         mService.activate(aServiceRegistry);
      }
   }

   @Override
   public void stop(@NotNull IServiceRegistry aServiceRegistry) throws Exception {
      if (mService != null) {
         mService.deactivate(aServiceRegistry);
         mService = null;
      }
   }
}
