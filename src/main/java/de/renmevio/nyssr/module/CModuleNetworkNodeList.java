package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.network.node.list.CPackageImplNetworkNodeList;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class CModuleNetworkNodeList implements IPlugIn
{
  /**
   * Starts the IPlugIn.
   *
   * @param aUrl the file url
   * @param aClassLoader the classloader for this plugin
   * @param aServiceRegistry a reference to the service registry
   */
  @Override
  public void startPlugin(final @NotNull URL aUrl,
      final @NotNull ClassLoader aClassLoader,
      final @NotNull IServiceRegistry aServiceRegistry)
  {
    // Prints the version of the jar at aUrl.
    CVersionHelper.printJarVersion(aUrl);

    // The plugin's only other setup is handing the node list package to the registry as a starter.
    aServiceRegistry.addStarter(new CPackageImplNetworkNodeList());
  }
}
