/*
 * Lets the factory fetch the kernel configuration held by its starter.
 */
package de.renmevio.nyssr.impl.webserver.ssl;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;

import org.jetbrains.annotations.NotNull;

interface IDependencies {
    @NotNull IKernelConfiguration getKernelConfiguration();
}
