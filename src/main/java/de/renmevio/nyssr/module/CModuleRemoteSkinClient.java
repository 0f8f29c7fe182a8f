/*
 * Entry point of the remote skin client module. startPlugin logs the version of the jar at aUrl
 * and then hands twelve new service starters to the registry, one addStarter call each.
 * aClassLoader is not used, and no starter is started here.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.remoteskin.client.context.CPackageImplRemoteSkinClientContext;
import de.renmevio.nyssr.impl.remoteskin.client.context.target.CPackageImplRemoteSkinClientContextTarget;
import de.renmevio.nyssr.impl.remoteskin.client.icon.store.CPackageImplRemoteSkinClientIconStore;
import de.renmevio.nyssr.impl.remoteskin.client.target.CPackageImplRemoteSkinClientTarget;
import de.renmevio.nyssr.impl.remoteskin.command.CPackageImplRemoteSkinCommand;
import de.renmevio.nyssr.impl.remoteskin.platform.registry.CPackageImplRemoteSkinPlatformRegistry;
import de.renmevio.nyssr.impl.remoteskin.raw.CPackageImplWidgetRaw;
import de.renmevio.nyssr.impl.remoteskin.vars.CPackageImplRemoteSkinModelVars;
import de.renmevio.nyssr.impl.remoteskin.widget.parser.raw.CPackageImplWidgetParserRaw;
import de.renmevio.nyssr.impl.remoteskin.widget.set.creator.CPackageImplWidgetSetCreator;
import de.renmevio.nyssr.impl.widget.registry.CPackageImplWidgetRegistry;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.remoteskin.client.icon.store.records.CPackageRemoteSkinClientIconStoreRecords;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

/**
 * Plug-in entry point of the remote skin client module. Starting it only prints the jar version
 * and registers service starters.
 */
public final class CModuleRemoteSkinClient implements IPlugIn {

    @Override
    public void startPlugin(@NotNull final URL aUrl, @NotNull final ClassLoader aClassLoader,
                            @NotNull final IServiceRegistry aServiceRegistry) {
        // The version is logged before any starter is added, so it shows up even if a later
        // addStarter call throws.
        CVersionHelper.printJarVersion(aUrl);

        // Registers the starter for the push-icon record type first. The remaining starters are
        // added after it.
        aServiceRegistry.addStarter(new CPackageRemoteSkinClientIconStoreRecords());
        // Each call creates a new starter instance, so a second startPlugin call would pass the
        // registry a second set of instances.
        aServiceRegistry.addStarter(new CPackageImplRemoteSkinClientContextTarget());
        aServiceRegistry.addStarter(new CPackageImplRemoteSkinClientIconStore());
        aServiceRegistry.addStarter(new CPackageImplRemoteSkinClientContext());
        aServiceRegistry.addStarter(new CPackageImplRemoteSkinClientTarget());
        aServiceRegistry.addStarter(new CPackageImplRemoteSkinCommand());
        aServiceRegistry.addStarter(new CPackageImplRemoteSkinModelVars());
        aServiceRegistry.addStarter(new CPackageImplRemoteSkinPlatformRegistry());
        // This starter comes from the widget registry package, not the remoteskin packages, but it
        // is registered in the same way.
        aServiceRegistry.addStarter(new CPackageImplWidgetRegistry());
        aServiceRegistry.addStarter(new CPackageImplWidgetParserRaw());
        aServiceRegistry.addStarter(new CPackageImplWidgetSetCreator());
        // The last starter added; nothing follows it in this method.
        aServiceRegistry.addStarter(new CPackageImplWidgetRaw());
    }
}
