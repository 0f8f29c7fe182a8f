/*
 * Narrow view of the services CPackageImplKernelConfigFile fetches at start, passed to the manager
 * and each worker so they read dependencies through it instead of the service registry.
 */
package de.renmevio.nyssr.impl.kernel.config.file.manager;

import de.renmevio.nyssr.configuration.files.IConfigFileReader;
import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;
import de.renmevio.nyssr.namespace.INamespace;
import de.renmevio.nyssr.properties.string.INodeStringProperties;

import org.jetbrains.annotations.NotNull;

interface IDependencies {

  @NotNull INamespace getSystemNamespace();
  @NotNull INodeStringProperties getNodeStringProperties();
  @NotNull IConfigFileReader getConfigFileReader();
  @NotNull IKernelConfiguration getKernelConfiguration();

}
