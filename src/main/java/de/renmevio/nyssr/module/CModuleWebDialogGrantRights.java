/*
 * Plug-in entry point that, when started, prints its jar's version and then registers a new
 * starter for the grant-rights web dialog package with the given service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.web.dialog.grantrights.CPackageImplWebDialogGrantRights;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleWebDialogGrantRights implements IPlugIn {

    @Override
    public void startPlugin(@NotNull URL pluginJarUrl, @NotNull ClassLoader pluginClassLoader, @NotNull IServiceRegistry serviceRegistry) {
        CVersionHelper.printJarVersion(pluginJarUrl);
        // The plug-in class loader is unused here; only the jar URL and the registry are touched.
        serviceRegistry.addStarter(new CPackageImplWebDialogGrantRights());
    }
}
