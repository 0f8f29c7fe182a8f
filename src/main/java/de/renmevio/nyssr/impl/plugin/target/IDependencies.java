/*
 * Supplies CTargetForPluginManager with the plugin manager and the system namespace, both declared
 * never null.
 */
package de.renmevio.nyssr.impl.plugin.target;

import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.plugin.IPlugInManager;

import org.jetbrains.annotations.NotNull;

interface IDependencies {
  @NotNull IPlugInManager getPlugInManager();
  @NotNull INamespace getSystemNamespace();
}
