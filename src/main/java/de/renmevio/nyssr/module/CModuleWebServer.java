/*
 * Plug-in entry point that logs the version of the jar at the given URL and registers the web
 * server starter with the service registry; it does not start the server itself.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.webserver.CPackageImplWebServer;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleWebServer implements IPlugIn
{
  @Override
  public void startPlugin( @NotNull URL aUrl, @NotNull ClassLoader aClassLoader,
                           @NotNull IServiceRegistry aServiceRegistry )
  {
    // log target jar version
    CVersionHelper.printJarVersion( aUrl );

    // register the web server starter
    aServiceRegistry.addStarter( new CPackageImplWebServer() );
  }
}
