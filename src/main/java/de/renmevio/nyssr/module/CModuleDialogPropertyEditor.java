/*
 * Plug-in entry point for the dialog property editor module: on start it prints the version of the
 * plug-in jar at the given URL and adds a new package starter to the service registry; the class
 * loader is not used.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.dialog.property.editor.CPackageImplDialogPropertyEditor;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleDialogPropertyEditor implements IPlugIn {

    @Override
    public void startPlugin(
        @NotNull URL aUrl,
        @NotNull ClassLoader aClassLoader,
        @NotNull IServiceRegistry aServiceRegistry
    ) {
        CVersionHelper.printJarVersion(aUrl);
        // register service(s)
        aServiceRegistry.addStarter(new CPackageImplDialogPropertyEditor());
    }

}
