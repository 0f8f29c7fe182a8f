/*
 * Plugin entry point that logs the jar version and adds the starters for the network target and
 * the application monitor to the service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.app.monitor.CPackageAppMonitor;
import de.renmevio.nyssr.impl.app.network.target.CPackageAppNetworkTarget;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleAppNetwork implements IPlugIn
{
   @Override
   public void startPlugin(@NotNull URL aUrl, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry)
   {
      CVersionHelper.printJarVersion(aUrl);
      // Each starter is a fresh object that owns its own target instance.
      aServiceRegistry.addStarter(new CPackageAppNetworkTarget());
      aServiceRegistry.addStarter(new CPackageAppMonitor());
   }
}
