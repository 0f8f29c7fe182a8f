/*
 * Plug-in that, when started, prints the version of the jar at the given URL and then registers a
 * link cost collector starter with the service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.network.link.cost.collector.CPackageImplNetworkLinkCostCollector;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleLinkCostCollector
   implements IPlugIn {
   
   public CModuleLinkCostCollector() {
   }

   @Override
   public void startPlugin(@NotNull final URL aUrl,
                           @NotNull final ClassLoader aClassLoader,
                           @NotNull final IServiceRegistry aServiceRegistry) {
      CVersionHelper.printJarVersion(aUrl);

      // Each call creates a new starter and hands it to the registry; nothing is started directly
      // here.
      aServiceRegistry.addStarter(new CPackageImplNetworkLinkCostCollector());
   }
}
