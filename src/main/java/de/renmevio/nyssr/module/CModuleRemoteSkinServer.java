/*
 * Plugs the remote-skin server into the host. When started, it reports the version of the jar at
 * the given URL and then hands seven service starters to the registry: the record registration
 * package first, then the server-side connector, context, string input dialog, widget-set loader,
 * dialog flavor and command packages. This method only adds the starters and does not start any of
 * them itself.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.remoteskin.command.CPackageImplRemoteSkinCommand;
import de.renmevio.nyssr.impl.remoteskin.server.connector.CPackageImplRemoteSkinServerConnector;
import de.renmevio.nyssr.impl.remoteskin.server.context.CPackageImplRemoteSkinServerContext;
import de.renmevio.nyssr.impl.remoteskin.server.dialogflavor.CPackageImplRemoteSkinServerDialogFlavor;
import de.renmevio.nyssr.impl.remoteskin.server.dialogs.stringinput.CPacketImplRemoteSkinServerDialogsStringInput;
import de.renmevio.nyssr.impl.remoteskin.server.widgetset.loader.CPackageRemoteSkinServerWidgetSetLoader;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.remoteskin.records.CPackageRemoteSkinRecords;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleRemoteSkinServer implements IPlugIn {
    @Override
    public void startPlugin(@NotNull URL aUrl, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry) {
        // The version is read from the plugin's own location, the URL passed in by the host,
        // before any starter is added.
        CVersionHelper.printJarVersion(aUrl);

        // The record starter is added first, and the server packages follow in this order.
        aServiceRegistry.addStarter(new CPackageRemoteSkinRecords());
        aServiceRegistry.addStarter(new CPackageImplRemoteSkinServerConnector());
        aServiceRegistry.addStarter(new CPackageImplRemoteSkinServerContext());
        aServiceRegistry.addStarter(new CPacketImplRemoteSkinServerDialogsStringInput());
        aServiceRegistry.addStarter(new CPackageRemoteSkinServerWidgetSetLoader());
        aServiceRegistry.addStarter(new CPackageImplRemoteSkinServerDialogFlavor());
        aServiceRegistry.addStarter(new CPackageImplRemoteSkinCommand());
    }
}
