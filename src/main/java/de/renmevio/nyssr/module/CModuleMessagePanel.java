/*
 * Entry point for the message panel module plug-in. On start it prints the version of the jar at
 * the given URL and registers a new CPackageImplMessagePanel with the service registry as a
 * starter. The class loader argument is not read here.
 */
package de.renmevio.nyssr.module;

import de.renmevio.nyssr.impl.message.panel.CPackageImplMessagePanel;
import de.renmevio.nyssr.plugin.IPlugIn;
import de.renmevio.nyssr.service.IServiceRegistry;
import de.renmevio.nyssr.util.version.CVersionHelper;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class                     CModuleMessagePanel
  implements IPlugIn
{

// --------------------------------------------------------------------------------------------------------------------

  @Override
  public void                     startPlugin(final @NotNull URL aUrl,
                                              final @NotNull ClassLoader aClassLoader,
                                              final @NotNull IServiceRegistry aServiceRegistry)
  {
    CVersionHelper.printJarVersion(aUrl);

    // Each call creates a new starter, so no state carries over from an earlier startPlugin call.
    aServiceRegistry.addStarter(new CPackageImplMessagePanel());
  }

// --------------------------------------------------------------------------------------------------------------------

}

// --------------------------------------------------------------------------------------------------------------------
