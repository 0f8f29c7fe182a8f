package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.web.dialog.nodemanager.main.CPackageImplWebDialogNodeManagerMain;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

/**
 * Plugin entry point. It only adds the starter and leaves the start and stop of the services to
 * the registry.
 */
public class CModuleWebDialogNodeManagerMain implements IPlugIn {

    @Override
    public void startPlugin(@NotNull final URL aUrl,
                            @NotNull final ClassLoader aClassLoader,
                            @NotNull final IServiceRegistry aServiceRegistry) {

        // print message about module
        CVersionHelper.printJarVersion(aUrl);

        // add starter which starts the services that implement the features
        // provided by this module
        aServiceRegistry.addStarter(new CPackageImplWebDialogNodeManagerMain());
    }
}
