/*
 * Plug-in entry point that prints the jar's version and registers one starter for each TCP package
 * with the service registry. These cover records, namespace creation, client, connection, server
 * and factory.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.tcp.client.CPackageTcpClient;
import de.renmevio.nyssr.impl.tcp.connection.CPackageTcpConnection;
import de.renmevio.nyssr.impl.tcp.factory.CPackageTcpFactory;
import de.renmevio.nyssr.impl.tcp.namespace.CPackageImplNamespaceCreator;
import de.renmevio.nyssr.impl.tcp.server.CPackageTcpServer;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public final class CModuleTcp implements IPlugIn {
  @Override
  public void startPlugin(@NotNull URL aUrl
                         ,@NotNull ClassLoader aClassLoader
                         ,@NotNull IServiceRegistry aServiceRegistry)
  {
    CVersionHelper.printJarVersion(aUrl);
    // CPackageTcpRecords has no import because it sits in this class's own package; the other five
    // starters come from the TCP implementation packages.
    aServiceRegistry.addStarter(new CPackageTcpRecords());
    aServiceRegistry.addStarter(new CPackageImplNamespaceCreator());
    aServiceRegistry.addStarter(new CPackageTcpClient());
    aServiceRegistry.addStarter(new CPackageTcpConnection());
    aServiceRegistry.addStarter(new CPackageTcpServer());
    aServiceRegistry.addStarter(new CPackageTcpFactory());
  }
}
