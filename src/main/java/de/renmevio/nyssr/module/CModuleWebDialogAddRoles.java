/*
 * Plug-in entry point that prints version information for the jar at the given URL, then registers
 * a starter for the add-roles web dialog package with the service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.web.dialog.addroles.CPackageImplWebDialogAddRoles;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleWebDialogAddRoles implements IPlugIn
{
    public void startPlugin(@NotNull final URL aUrl, @NotNull final ClassLoader aClassLoader, @NotNull final IServiceRegistry aServiceRegistry)
    {
        CVersionHelper.printJarVersion(aUrl);
        // The starter is handed to the registry instead of being run here.
        aServiceRegistry.addStarter(new CPackageImplWebDialogAddRoles());
    }
}
