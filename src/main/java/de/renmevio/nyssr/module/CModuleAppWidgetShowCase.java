/*
 * Plug-in entry point that hands the plug-in's URL to the version helper and then registers a new
 * widget showcase starter with the supplied service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.app.widget.showcase.CPackageImplWidgetShowcase;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleAppWidgetShowCase implements IPlugIn {

    @Override
    public void startPlugin(@NotNull final URL aUrl, @NotNull final ClassLoader aClassLoader, @NotNull final IServiceRegistry aServiceRegistry) {
        CVersionHelper.printJarVersion(aUrl);
        // A fresh starter instance is created on each call, so repeated starts register separate
        // instances.
        aServiceRegistry.addStarter(new CPackageImplWidgetShowcase());
    }
}
