/*
 * Plugs the gatekeeper into the service registry. It prints the jar version found at the plugin
 * URL, then adds three starters: one for the records, one for the gatekeeper and one for its
 * message target.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.network.gatekeeper.CPackageNetworkGatekeeper;
import de.renmevio.nyssr.impl.network.gatekeeper.target.CPackageImplNetworkGatekeeperTarget;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public final class CModuleGateKeeper implements IPlugIn {
  @Override
  public void startPlugin(final @NotNull URL aUrl,
                          final @NotNull ClassLoader aClassLoader,
                          final @NotNull IServiceRegistry aServiceRegistry) {
    CVersionHelper.printJarVersion(aUrl);
    // The record starter is added first. The target's add notification uses a record that this
    // starter registers.
    aServiceRegistry.addStarter(new CPackageGatekeeperRecords());
    aServiceRegistry.addStarter(new CPackageNetworkGatekeeper());
    aServiceRegistry.addStarter(new CPackageImplNetworkGatekeeperTarget());
  }
}
