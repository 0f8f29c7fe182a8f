/*
 * Plug-in entry point: startPlugin passes the jar URL to the version helper for printing, then
 * registers a new edit-config-files dialog package object as a starter with the given service
 * registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.web.dialog.editconfigfiles.CPackageImplWebDialogEditConfigFiles;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleWebDialogEditConfigFiles implements IPlugIn
{
    @Override
    public void startPlugin(@NotNull final URL aUrl, @NotNull final ClassLoader aClassLoader,
                            @NotNull final IServiceRegistry aServiceRegistry)
    {
        // Runs before registration, so the version output appears even if adding the starter
        // fails.
        CVersionHelper.printJarVersion(aUrl);
        aServiceRegistry.addStarter(new CPackageImplWebDialogEditConfigFiles());
    }
}
