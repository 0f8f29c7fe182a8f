/*
 * When started as a plug-in, prints the version of the jar at the given URL, then passes a new
 * CPackageImplWebDialogAddRight to the registry's addStarter.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.web.dialog.addright.CPackageImplWebDialogAddRight;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleWebDialogAddRight implements IPlugIn {

    @Override
    public void startPlugin(@NotNull URL aUrl, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry) {
        // The version is printed before registration, so it is still printed if adding the starter
        // throws.
        CVersionHelper.printJarVersion(aUrl);
        aServiceRegistry.addStarter(new CPackageImplWebDialogAddRight());
    }
}
