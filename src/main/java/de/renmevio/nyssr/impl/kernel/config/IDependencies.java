/*
 * Gives the kernel configuration access to the node string properties and the config file reader
 * held by its package starter.
 */
package de.renmevio.nyssr.impl.kernel.config;

import de.renmevio.nyssr.configuration.files.IConfigFileReader;
import de.renmevio.nyssr.properties.string.INodeStringProperties;

import org.jetbrains.annotations.NotNull;

interface IDependencies {
    @NotNull INodeStringProperties getNodeStringProperties();
    @NotNull IConfigFileReader getConfigFileReader();
}
