/*
 * Plug-in entry point for the client node: it prints the version of the jar at the given URL, then
 * registers a CPackageImplClientNodeUi with the service registry as a starter.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.client.node.ui.CPackageImplClientNodeUi;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("javadoc")
public class CModuleClientNode implements IPlugIn {

    /**
     * {@inheritDoc}
     */
    @Override
    public void startPlugin(final @NotNull URL aUrl, final @NotNull ClassLoader aLoader, final @NotNull IServiceRegistry aServiceRegistry) {
        CVersionHelper.printJarVersion(aUrl);
        aServiceRegistry.addStarter(new CPackageImplClientNodeUi());
    }
}
