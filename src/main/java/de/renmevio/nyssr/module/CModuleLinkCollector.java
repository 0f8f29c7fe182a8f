/*
 * Plug-in entry point: on start it prints the version of the jar at the given URL, then gives the
 * registry two service starters, one registering the link-collector record types and one for the
 * implementation package.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.link.collector.CPackageImplLinkCollector;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleLinkCollector implements IPlugIn {

    @Override
    public void startPlugin(@NotNull URL aUrl, @NotNull ClassLoader aLoader, @NotNull IServiceRegistry aServiceRegistry) {
        CVersionHelper.printJarVersion(aUrl);

        aServiceRegistry.addStarter(new CPackageLinkCollectorRecords());
        aServiceRegistry.addStarter(new CPackageImplLinkCollector());
    }


}
