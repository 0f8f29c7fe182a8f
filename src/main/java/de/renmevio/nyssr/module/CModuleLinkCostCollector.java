/*
 * Acts as a plug-in entry point: on start it prints the version of the jar at the given URL, then
 * registers two package starters with the service registry, the records one first and the
 * implementation one second.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.network.link.cost.collector.CPackageImplNetworkLinkCostCollector;
import de.renmevio.nyssr.network.link.cost.collector.records.CPackageNetworkLinkCostCollectorRecords;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleLinkCostCollector implements IPlugIn
{
    @Override
    public void startPlugin(@NotNull URL aUrl, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry)
    {
        // Only the URL and the registry are used here; the class loader argument is not read.
        CVersionHelper.printJarVersion(aUrl);
        aServiceRegistry.addStarter(new CPackageNetworkLinkCostCollectorRecords());
        aServiceRegistry.addStarter(new CPackageImplNetworkLinkCostCollector());
    }
}
