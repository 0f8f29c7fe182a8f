/*
 * Plugs the micro service module in: it prints the version of the jar at the given URL and adds
 * six package starters to the service registry. The record packages are added first, followed by
 * the collector implementation and its target, then the helper implementation and its target. The
 * class loader argument is accepted but not used.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.microservice.collector.CPackageImplMicroServiceCollector;
import de.renmevio.nyssr.impl.microservice.collector.target.CPackageImplMicroServiceCollectorTarget;
import de.renmevio.nyssr.impl.microservice.helper.CPackageImplMicroServiceHelper;
import de.renmevio.nyssr.impl.microservice.helper.target.CPackageImplMicroServiceHelperTarget;
import de.renmevio.nyssr.microservice.records.CPackageMicroServiceRecords;
import de.renmevio.nyssr.microservice.registry.helper.records.CPackageMicroServiceRegistryHelperRecords;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleMicroService implements IPlugIn {

    @Override
    public void startPlugin(@NotNull final URL aUrl, @NotNull final ClassLoader aClassLoader,
            @NotNull final IServiceRegistry aServiceRegistry) {
        CVersionHelper.printJarVersion(aUrl);
        aServiceRegistry.addStarter(new CPackageMicroServiceRecords());
        aServiceRegistry.addStarter(new CPackageMicroServiceRegistryHelperRecords());
        aServiceRegistry.addStarter(new CPackageImplMicroServiceCollector());
        aServiceRegistry.addStarter(new CPackageImplMicroServiceCollectorTarget());
        aServiceRegistry.addStarter(new CPackageImplMicroServiceHelper());
        aServiceRegistry.addStarter(new CPackageImplMicroServiceHelperTarget());
    }

}
