/*
 * Plug-in entry point that, on start, prints the version of the jar at the given URL and then
 * registers the add-user web dialog package as a starter with the service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.web.dialog.adduser.CPackageImplWebDialogAddUser;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

/** 
 * This module registers the add-user web dialog.
 * 
 */
public class CModuleWebDialogAddUser implements IPlugIn {

    @Override
    public void startPlugin(@NotNull URL aUrl, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry) {
        CVersionHelper.printJarVersion(aUrl);
        
        // Each call to startPlugin adds a new starter instance to the registry.
        aServiceRegistry.addStarter(new CPackageImplWebDialogAddUser());
    }

}
