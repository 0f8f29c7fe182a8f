package de.renmevio.nyssr.impl.copyright;

import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.service.IServiceStarter;

import org.jetbrains.annotations.NotNull;

public final class CPackageCopyright implements IServiceStarter
{
   private IService mService;


   @Override
   public void getDependencies(@NotNull final IServiceDependencyList aDependencyList)
   {
      CCopyrightFactory.addDependencies(aDependencyList);
   }


   @Override
   public void start(@NotNull final IServiceRegistry aServiceRegistry)
      throws Exception
   {
      // A second start without stop keeps the existing instance and does not activate it again.
      if (mService == null) {
         mService = new CCopyrightFactory();
         mService.activate(aServiceRegistry);
      }
   }


   @Override
   public void stop(@NotNull final IServiceRegistry aServiceRegistry)
      throws Exception
   {
      if (mService != null) {
         mService.deactivate(aServiceRegistry);
         // Cleared so a later start creates and activates a fresh factory.
         mService = null;
      }
   }
}
