/*
 * Plug-in entry point: on start it prints the version of the jar at the given URL, then gives the
 * service registry a starter for the preferences edit dialog package.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.web.dialog.editpreferences.CPackageImplWebDialogEditPreferences;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleWebDialogEditPreferences implements IPlugIn {
  public void startPlugin( @NotNull final URL aUrl, @NotNull final ClassLoader aClassLoader, @NotNull final IServiceRegistry aServiceRegistry ) {
    CVersionHelper.printJarVersion( aUrl );
    // A new starter is created on each call.
    aServiceRegistry.addStarter( new CPackageImplWebDialogEditPreferences() );
  }
}
