/*
 * Package-private contract that supplies a kernel configuration and node string properties, both
 * declared never null.
 */
package de.renmevio.nyssr.impl.plugin;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.properties.string.INodeStringProperties;

import org.jetbrains.annotations.NotNull;

interface IDependencies {
  @NotNull IKernelConfiguration getKernelConfiguration();
  @NotNull INodeStringProperties getNodeStringProperties();
}
