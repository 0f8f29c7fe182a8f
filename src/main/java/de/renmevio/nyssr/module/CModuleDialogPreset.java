/*
 * When started as a plug-in, prints the version of the JAR at aUrl and then registers a
 * CPackageImplDialogPreset as a starter with the service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.dialog.preset.CPackageImplDialogPreset;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public final class CModuleDialogPreset implements IPlugIn {
  public void startPlugin(
              @NotNull final URL aUrl,
              @NotNull final ClassLoader aClassLoader,
              @NotNull final IServiceRegistry aServiceRegistry ) {
    CVersionHelper.printJarVersion( aUrl );
    // The version line is printed first, so it appears even if adding the starter fails.
    aServiceRegistry.addStarter( new CPackageImplDialogPreset() );
  }
}
