/*
 * Plug-in entry point that, when started, prints the version of the jar at the given URL and then
 * registers a login dialog package starter with the service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.web.dialog.login.CPackageImplWebDialogLogin;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleWebDialogLogin implements IPlugIn {

   @Override
   public void startPlugin(@NotNull final URL aUrl, @NotNull final ClassLoader aClassLoader, @NotNull final IServiceRegistry aServiceRegistry) {
      CVersionHelper.printJarVersion(aUrl);

      // A new starter instance is created on each call to startPlugin.
      aServiceRegistry.addStarter(new CPackageImplWebDialogLogin());
   }

}
