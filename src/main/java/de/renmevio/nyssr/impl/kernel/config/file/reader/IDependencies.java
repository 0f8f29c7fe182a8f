/*
 * Gives CConfigFileReader the node string properties without tying it to its starter class.
 */
package de.renmevio.nyssr.impl.kernel.config.file.reader;

import de.renmevio.nyssr.properties.string.INodeStringProperties;

import org.jetbrains.annotations.NotNull;

interface IDependencies {
    @NotNull INodeStringProperties getNodeStringProperties();
}
