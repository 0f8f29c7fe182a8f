/*
 * Plug-in entry point that, on start, prints the version of the jar at the given URL and registers
 * the edit-right web dialog package starter with the service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.web.dialog.editright.CPackageImplWebDialogEditRight;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleWebDialogEditRight implements IPlugIn
{
  @Override
  public void startPlugin(@NotNull URL aUrl, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry)
  {
    CVersionHelper.printJarVersion(aUrl);
    // Each call to startPlugin adds a new starter instance to the registry.
    aServiceRegistry.addStarter(new CPackageImplWebDialogEditRight());
  }
}
