package de.renmevio.nyssr.impl.configuration.provider;

import de.renmevio.nyssr.kernel.configuration.IKernelConfiguration;

/**
 * Dependencies for Configuration Provider Service
 */
interface IDependencies {

    //==========================================================================
    /**
     * Get the Kernel configuration
     *
     * @return  Kernel Configuration
     */
    IKernelConfiguration getKernelConfiguration();

}
