/*
 * Plug-in entry point that prints its jar's version and adds two starters to the service registry,
 * the records starter before the web socket starter.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.web.socket.CPackageImplWebSocket;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.remoteskin.web.protocol.records.CPackageRemoteSkinWebProtocolRecords;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleWebSocket implements IPlugIn
{
    @Override
    public void startPlugin( @NotNull URL aUrl, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry )
    {
        // Only this call uses the URL; the class loader goes unused in this method.
        CVersionHelper.printJarVersion( aUrl );

        final CPackageRemoteSkinWebProtocolRecords lStarter1  = new CPackageRemoteSkinWebProtocolRecords();
        aServiceRegistry.addStarter( lStarter1 );

        // Each starter is a fresh instance handed to the registry.
        final CPackageImplWebSocket                lStarter2 = new CPackageImplWebSocket();
        aServiceRegistry.addStarter( lStarter2 );
    }
}
