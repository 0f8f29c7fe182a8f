/*
 * Plug-in entry point: on start it passes its URL to the version helper, then registers a
 * right-list package starter with the service registry.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.web.dialog.rightlist.CPackageImplWebDialogRightList;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

/**
 * Module for "Web Dialog Right List" implementation
 */
public class CModuleWebDialogRightList implements IPlugIn
{
  /**{@inheritDoc}*/
  @Override
  public void startPlugin(@NotNull URL aUrl, @NotNull ClassLoader aClassLoader, @NotNull IServiceRegistry aServiceRegistry)
  {
    CVersionHelper.printJarVersion(aUrl);
    // A new starter instance is created on each call; the class loader argument goes unused.
    aServiceRegistry.addStarter(new CPackageImplWebDialogRightList());
  }
}
