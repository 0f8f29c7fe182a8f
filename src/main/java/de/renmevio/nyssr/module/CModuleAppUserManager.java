/*
 * Plug-in entry point that prints its own jar's version and then registers the app user manager
 * starter with the service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.app.user.manager.CPackageImplAppUserManager;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

/**
 * Modul, um die App-Benutzerverwaltung zur Verfuegung stellen zu koennen.
 */
public class CModuleAppUserManager implements IPlugIn {
    @Override
    public void startPlugin(@NotNull URL jarurl, @NotNull ClassLoader classLoader, @NotNull IServiceRegistry serviceRegistry) {
        // The jar URL given to startPlugin is used only for this version output.
        CVersionHelper.printJarVersion(jarurl);

        // Each call adds a new starter instance to the registry.
        serviceRegistry.addStarter(new CPackageImplAppUserManager());
    }
}
