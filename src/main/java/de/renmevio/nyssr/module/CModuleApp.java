/*
 * Acts as the plugin entry point for the application module. When started it prints the jar
 * version and hands the service registry a fixed series of starters for records, factory and
 * instance registries, presets, the application manager, a test package and autostart. Each
 * starter is an IServiceStarter and so reports its own dependencies through getDependencies, as
 * the records starter does.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.app.test.CPackageAppTest;
import de.renmevio.nyssr.impl.app.autostart.CPackageImplAppAutoStart;
import de.renmevio.nyssr.impl.app.factory.registry.CPackageAppFactoryRegistry;
import de.renmevio.nyssr.impl.app.factory.registry.target.CPackageAppFactoryRegistryTarget;
import de.renmevio.nyssr.impl.app.instance.registry.CPackageAppInstanceRegistry;
import de.renmevio.nyssr.impl.app.manager.CPackageImplApplicationManager;
import de.renmevio.nyssr.impl.app.preset.CPackageImplAppPreset;
import de.renmevio.nyssr.impl.app.preset.target.CPackageAppPresetTarget;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public final class CModuleApp implements IPlugIn {

    @Override
    public void startPlugin(@NotNull URL aUrl, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry) {

        // Prints the version of the jar this plugin was loaded from, before any starter is added.
        CVersionHelper.printJarVersion(aUrl);

        aServiceRegistry.addStarter(new CPackageAppRecords());

        aServiceRegistry.addStarter(new CPackageAppFactoryRegistry());

        aServiceRegistry.addStarter(new CPackageAppFactoryRegistryTarget());

        aServiceRegistry.addStarter(new CPackageAppInstanceRegistry());

        aServiceRegistry.addStarter(new CPackageImplAppPreset());
        aServiceRegistry.addStarter(new CPackageAppPresetTarget());

        aServiceRegistry.addStarter(new CPackageImplApplicationManager());

        aServiceRegistry.addStarter(new CPackageAppTest());

        aServiceRegistry.addStarter(new CPackageImplAppAutoStart());

    }

}
