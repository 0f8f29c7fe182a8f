/*
 * Plug-in entry point for the dev-check module. On start it prints the version of the jar at the
 * given URL and adds a dev-check starter to the service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.dev.check.CPackageImplDevCheck;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleDevCheck implements IPlugIn {

    @Override
    public void startPlugin(@NotNull URL aUrl, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry) {
      CVersionHelper.printJarVersion(aUrl);

      // Each call adds a new starter, and that starter creates its target only when its own start
      // runs.
      aServiceRegistry.addStarter(new CPackageImplDevCheck());
    }

}
