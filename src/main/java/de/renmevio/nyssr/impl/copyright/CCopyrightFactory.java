package de.renmevio.nyssr.impl.copyright;

import de.renmevio.nyssr.copyright.ICopyrightFactory;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.service.IService;
import de.renmevio.nyssr.service.IServiceDependencyList;
import de.renmevio.nyssr.service.IServiceRegistry;

import java.util.UUID;

import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

final class CCopyrightFactory
   implements ICopyrightFactory, IService
{
   private UUID mLicense;


   static void addDependencies(final IServiceDependencyList aDependencyList)
   {
      // Declared so the kernel configuration exists when activate() runs.
      aDependencyList.add(IKernelConfiguration.class);
   }


   @Override
   public void activate(@NotNull final IServiceRegistry aServiceRegistry)
   {
      final IKernelConfiguration configuration = aServiceRegistry.getService(IKernelConfiguration.class);

      // Read before registering, so every panel a consumer creates already gets this value; it may
      // be null.
      mLicense = configuration.getLicense();

      aServiceRegistry.registerService(ICopyrightFactory.class, this);
   }


   @Override
   public JPanel createCopyrightPanel()
   {
      return new CPanelCopyright(mLicense);
   }


   @Override
   public void deactivate(@NotNull final IServiceRegistry aServiceRegistry)
   {
      aServiceRegistry.deregisterService(this);
   }
}
