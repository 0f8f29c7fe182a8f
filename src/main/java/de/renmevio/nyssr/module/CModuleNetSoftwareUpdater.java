/*
 * Acts as a plugin entry point. On start it prints the version of the jar at the given URL, then
 * registers the network software updater's package starter with the service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.software.updater.net.CPackageImplSoftwareUpdaterNet;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleNetSoftwareUpdater implements IPlugIn {

  @Override
  public void startPlugin(
      @NotNull URL aUrl, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry) {
    CVersionHelper.printJarVersion(aUrl);

    aServiceRegistry.addStarter(new CPackageImplSoftwareUpdaterNet());
  }
}
