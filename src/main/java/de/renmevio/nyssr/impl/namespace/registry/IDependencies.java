/*
 * Supplies the kernel configuration the registry needs for its address.
 */
package de.renmevio.nyssr.impl.namespace.registry;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;

interface IDependencies {
    IKernelConfiguration getKernelConfiguration();
}
