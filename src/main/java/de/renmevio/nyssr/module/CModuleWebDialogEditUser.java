/*
 * Plug-in entry point: when started, it prints the version of the jar it was loaded from and
 * registers a CPackageImplWebDialogEditUser starter with the supplied service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.web.dialog.edituser.CPackageImplWebDialogEditUser;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleWebDialogEditUser implements IPlugIn {

    @Override
    public void startPlugin(@NotNull URL aJarURL, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry) {
        CVersionHelper.printJarVersion(aJarURL);
        // A fresh starter instance is built on each startPlugin call; the registry receives it and
        // this class keeps no reference.
        aServiceRegistry.addStarter(new CPackageImplWebDialogEditUser());
    }

}
