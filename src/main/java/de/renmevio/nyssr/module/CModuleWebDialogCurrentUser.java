/*
 * Plug-in entry point that, on start, prints version details for the given URL and then registers
 * a current-user web dialog package starter with the supplied service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.web.dialog.currentuser.CPackageImplWebDialogCurrentUser;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleWebDialogCurrentUser implements IPlugIn
{
    public void startPlugin(@NotNull final URL aUrl,
                            @NotNull final ClassLoader aClassLoader,
                            @NotNull final IServiceRegistry aServiceRegistry)
    {
        CVersionHelper.printJarVersion(aUrl);

        // Every call to startPlugin hands the registry a fresh starter instance, so no starter
        // state is shared between calls.
        aServiceRegistry.addStarter(new CPackageImplWebDialogCurrentUser());
    }
}
