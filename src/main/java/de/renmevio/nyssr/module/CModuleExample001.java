/*
 * Plug-in entry point. It prints the version of the jar at the given URL, then hands a new starter
 * for the example service to the service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.example001.CPackageImplExample001;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleExample001 implements IPlugIn
{
  @Override
  public void startPlugin(
          @NotNull URL aUrl,
          @NotNull ClassLoader aClassLoader,
          @NotNull IServiceRegistry aServiceRegistry
  ) {
    CVersionHelper.printJarVersion(aUrl);

    aServiceRegistry.addStarter(new CPackageImplExample001());
  }
}
