/*
 * Serves as a plug-in entry point that, when started, hands the plug-in's jar URL to a version
 * helper and then registers seven package starters with the supplied service registry. The
 * starters are added in a fixed sequence: first the broadcast, helper and registry record
 * packages, then the implementation's record, service and two target packages.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.microservice.registry.records.CPackageImplMicroServiceRegistryRecords;
import de.renmevio.nyssr.impl.microservice.registry.service.CPackageImplMicroServiceRegistryService;
import de.renmevio.nyssr.impl.microservice.registry.target1.CPackageImplMicroServiceRegistryTarget1;
import de.renmevio.nyssr.impl.microservice.registry.target2.CPackageImplMicroServiceRegistryTarget2;
import de.renmevio.nyssr.microservice.registry.broadcast.records.CPackageMicroServiceRegistryBroadcastRecords;
import de.renmevio.nyssr.microservice.registry.helper.records.CPackageMicroServiceRegistryHelperRecords;
import de.renmevio.nyssr.microservice.registry.records.CPackageMicroServiceRegistryRecords;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleMicroServiceRegistry implements IPlugIn {

    /**
     * Only the URL and the registry are used here; the class loader parameter is ignored.
     */
    @Override
    public void startPlugin(@NotNull URL aUrl, @NotNull ClassLoader aClassLoader,
            @NotNull IServiceRegistry aServiceRegistry) {
        CVersionHelper.printJarVersion(aUrl);

        // Each starter is created as a new instance at the moment it is added.
        aServiceRegistry.addStarter(new CPackageMicroServiceRegistryBroadcastRecords());
        aServiceRegistry.addStarter(new CPackageMicroServiceRegistryHelperRecords());
        aServiceRegistry.addStarter(new CPackageMicroServiceRegistryRecords());
        // The implementation packages are added after the three record packages above.
        aServiceRegistry.addStarter(new CPackageImplMicroServiceRegistryRecords());
        aServiceRegistry.addStarter(new CPackageImplMicroServiceRegistryService());
        aServiceRegistry.addStarter(new CPackageImplMicroServiceRegistryTarget1());
        aServiceRegistry.addStarter(new CPackageImplMicroServiceRegistryTarget2());
    }
}
